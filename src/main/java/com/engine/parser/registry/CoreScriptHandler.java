/*
 * Runs a script-defined core layer and feeds it per-frame state. loadScript binds this handler to
 * a new script executor under the model node's name, and it adds event listeners only for the
 * hooks that script defines. Each draw eases an alpha toward a target picked by the input mode.
 * While that alpha is above zero, draw pushes canvas size and alpha into script variables, runs
 * init once, then either the script's drawCore or onDrawStart plus a scene-graph draw. Touches are
 * routed to the scene node hit when the touch began. loadScript must run before draw, since
 * script, scriptId and scriptName are only set there.
 */
package com.engine.parser.registry;

import android.hardware.Sensor;
import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.render.RenderItem;
import com.telbenex.util.ThemeLogger;
import com.engine.parser.core.DesktopEffectCallback;
import com.engine.parser.core.EngineContext;
import com.engine.parser.core.IconDragCallback;
import com.engine.parser.core.LifecycleCallback;
import com.engine.parser.core.SensorSubscriber;
import com.engine.parser.core.TouchCallback;
import com.engine.parser.theme.InputState;
import com.engine.parser.filter.ValueChangeListener;
import com.engine.parser.filter.VariableStore;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.SceneObject;

import java.util.ArrayList;

import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

public class CoreScriptHandler implements SceneElementContainer, ScriptFunction {
    
    /**
     * Script function that draws the whole layer on frames where no scene root has been set.
     */
    private static final String DRAW_CORE_FUNC = "drawCore";

    /**
     * Raw list holding only SceneObject instances, cast back in each loop; release sets it to
     * null, so release has to be the last call on this handler.
     */
    private ArrayList      elements;
    private GroupNode        sceneRoot;
    public EngineContext     engine;
    ScriptEngine             script;
    /**
     * Executor id from createExecutor in loadScript, passed with every executeFunction and
     * setVariable call.
     */
    int                      scriptId;
    String                   scriptName;
    private boolean          initialized;

    /**
     * Set to 0 or 1 from the input mode in draw; currentAlpha chases it a step per frame.
     */
    private float            targetAlpha        = 1.0f;
    private float            currentAlpha       = 1.0f;

    private boolean          clearBeforeDraw    = false;  // raised if any depth-tested element exists
    private SensorSubscriber sensorListener;
    private IconDragCallback iconDragListener;
    private ValueChangeListener settingsListener;

    /**
     * Together with hitTarget, tracks one touch gesture from down through move to up across
     * frames.
     */
    private boolean          touchActive        = false;
    private SceneObject       hitTarget          = null;
    private float[]          matrix = new float[16];

    public CoreScriptHandler(EngineContext engineContext) {
        engine = engineContext;
        elements = new ArrayList();
    }

    @Override
    public CommandValue invoke(String name, CommandValue... args) {
        // Answers every script call with null, so the core offers scripts no callable functions
        // even though it registers itself under scriptName.
        return null;
    }

    @Override
    public void release() {
        for (int i = 0; i < elements.size(); i++) {
            ((SceneObject) elements.get(i)).release();
        }
        elements.clear();
        elements = null;
        VariableStore.getInstance().removeListener(settingsListener);
    }

    /**
     * Widths scale against 1080 and 540, so a 720-pixel width gives a scale of about 0.667 and
     * 1.333, and a 1080-pixel width gives 1.0 and 2.0.
     */
    public void updateCanvasState(int viewportWidth, int viewportHeight, float alpha) {
        script.setGlobal("CANVAS_WIDTH", new CommandValue(viewportWidth));
        script.setGlobal("CANVAS_HEIGHT", new CommandValue(viewportHeight));
        script.setGlobal("CANVAS_SCALEXXHDPI", new CommandValue(viewportWidth / 1080f));
        script.setGlobal("CANVAS_SCALE_FROM540", new CommandValue(viewportWidth / 540f));
        script.setGlobal("CORE_ALPHA", new CommandValue(alpha));

        // Lower-camel copies of the same values, so scripts may read either naming style.
        script.setGlobal("canvasWidth", new CommandValue(viewportWidth));
        script.setGlobal("canvasHeight", new CommandValue(viewportHeight));
        script.setGlobal("canvasScaleXXHDPI", new CommandValue(viewportWidth / 1080f));

        script.setGlobal("coreCurrentAlpha", new CommandValue(alpha));
        
        // These are scoped to this handler's executor, unlike the globals above.
        script.setVariable(this.scriptId, "drawCore_width", new CommandValue(viewportWidth));
        script.setVariable(this.scriptId, "drawCore_height", new CommandValue(viewportHeight));
        script.setVariable(this.scriptId, "drawCore_CoreCurrentAlpha", new CommandValue(alpha));

        // init runs after the globals are set, so it already sees the canvas size and alpha.
        if (!initialized) {
            script.executeFunction(this.scriptId, this.scriptName, "init");
            initialized = true;
        }

        // Without a scene root the script draws itself; with one, onDrawStart runs first and then
        // the scene graph draws its nodes.
        if(this.sceneRoot == null) {
            script.executeFunction(this.scriptId, this.scriptName, DRAW_CORE_FUNC);
        } else {
            script.executeFunction(this.scriptId, this.scriptName, "onDrawStart");

            this.sceneRoot.dispatchDraw();
        }
    }

    public final void draw(int viewport_width, int viewport_height, float alpha, float delta, float[] matrix) {
        // Clears depth only, leaving colour from earlier layers in place.
        if (clearBeforeDraw) {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }

        // input mode 3 fades the core out, mode 0 fades it back in
        if (InputState.getMode() == 3) {
            targetAlpha = 0.0f;
        } else if (InputState.getMode() == 0) {
            targetAlpha = 1.0f;
        }

        float fadeSpeed = 0.15f;
        // Closes 15% of the remaining gap per frame; fading from 1 to 0 gives 0.85, 0.7225 and so
        // on, falling below 0.01 after 29 frames.
        currentAlpha += (targetAlpha - currentAlpha) * fadeSpeed;

        // The ease never reaches its target on its own, so it snaps once within 0.01.
        if (Math.abs(currentAlpha - targetAlpha) < 0.01) {
            currentAlpha = targetAlpha;
        }

        // At zero alpha nothing is drawn and no script is run, so init and drawCore wait until the
        // layer fades back in; alpha is scaled to 0–255 for the renderer.
        if (currentAlpha > 0.0f) {
            engine.getRenderer().applyMatrixWithAlpha(matrix, currentAlpha * 255.0f);

            updateCanvasState(viewport_width, viewport_height, currentAlpha);
        }

        // Touch routing still runs while the layer is faded out.
        dispatchTouch();
    }

    /**
     * Build render items from the registered elements.
     */
    public final void dispatchEvent(RenderItem list) {
        // Elements are prepared in the order they were added.
        for (int i = 0; i < elements.size(); i++) {
            ((SceneObject) elements.get(i)).prepareRender(list);
        }
    }

    public void setSceneRoot(GroupNode root) {
        sceneRoot = root;
    }

    @Override
    public void addElement(SceneObject element) {
        elements.add(element);

        // Raise the depth-clear flag when any element requires hardware depth testing
        if (element.isDepthTestEnabled())
            clearBeforeDraw = true;
    }

    /**
     * Sets up the script binding, then subscribes to each event source only when the script
     * defines a matching hook.
     */
    public void loadScript(ModelNode modelNode) {
        script = engine.getScriptEngine();
        scriptId = script.createExecutor();
        scriptName = modelNode.getName();
        script.getRegistry().register(scriptName, this);
        
        if (script.hasFunction(this.scriptName, "onIconStartDrag")) {
            iconDragListener = new CoreIconDragListener(this);
            engine.getEventManager().addIconDragCallback(iconDragListener);
        }
        
        if (script.hasFunction(this.scriptName, "onSensorChanged")) {
            sensorListener = new CoreSensorListener(this);
            engine.getEventManager().addSensorCallback(sensorListener, Sensor.TYPE_GRAVITY);
        }

        // When both sensor hooks exist, both listeners are registered and the field keeps the
        // rotation-vector one.
        if (script.hasFunction(this.scriptName, "onRotationVectorSensorChanged")) {
            sensorListener = new CoreRotationListener(this);
            engine.getEventManager().addSensorCallback(sensorListener, Sensor.TYPE_ROTATION_VECTOR);
        }
        
        if (script.hasFunction(this.scriptName, "onDesktopEffectStart")) {
            DesktopEffectCallback desktopEffectListener = new CoreDesktopEffectListener(this);
            engine.getEventManager().addDesktopEffectCallback(desktopEffectListener);
        }
        
        // Any one of the three touch hooks is enough to subscribe.
        if(script.hasFunction(this.scriptName, "onTouchMove") ||
                script.hasFunction(this.scriptName, "onTouchDown") ||
                script.hasFunction(this.scriptName, "onTouchUp")) {
            TouchCallback touchListener = new CoreTouchListener(this);
            engine.getEventManager().addTouchCallback(touchListener);
        }
        
        if (script.hasFunction(this.scriptName, "onSettingsChange")) {
            settingsListener = new CoreSettingsListener(this);
            VariableStore.getInstance().addListener(settingsListener);
        }
        
        if (script.hasFunction(this.scriptName, "onCreate")
                || script.hasFunction(this.scriptName, "onPause")
                || script.hasFunction(this.scriptName, "onResume")
                || script.hasFunction(this.scriptName, "onDestory")) {
            LifecycleCallback lifecycleListener = new CoreLifecycleListener(this);
            engine.getEventManager().addLifecycleCallback(lifecycleListener);
        }
    }
    
    /**
     * Hit-tests once at touch start in world coordinates, then sends down, move and up to that
     * node's handler using raw screen coordinates.
     */
    private void dispatchTouch() {
        if (sceneRoot == null) {
            return;
        }
        
        // A new target is picked only when no gesture is active, so a drag stays with the first
        // node hit.
        if (InputState.isTouching() && !touchActive) {
            float[] rect = BitmapResourceLoader.toWorld(InputState.getX(), InputState.getY());
            hitTarget = sceneRoot.hitTest(rect[0], rect[1]);
        }
        
        // If the hit test found no node, the touch is ignored for its whole length.
        if (InputState.isTouching() && hitTarget != null) {
            if (!touchActive) {
                touchActive = true;
                
                ThemeLogger.e("dddd", "hit target:" + hitTarget.getScriptName() + ":onTouchDown");
                hitTarget.getTouchHandler().onTouchDown(InputState.getX(), InputState.getY());
            } else {
                ThemeLogger.e("dddd", "hit target:" + hitTarget.getScriptName() + ":onTouchMove");
                hitTarget.getTouchHandler().onTouchMove(InputState.getX(), InputState.getY());
            }
        } else {
            // Fires on the first frame without touch after a gesture, then clears the target so
            // the next touch hit-tests again.
            if (touchActive) {
                touchActive = false;
                
                ThemeLogger.e("dddd", "hit target:" + hitTarget.getScriptName() + ":onTouchUp");
                hitTarget.getTouchHandler().onTouchUp(InputState.getX(), InputState.getY());
                hitTarget = null;
            }
        }
    }
    
    public void reset() {
    }
    
}
