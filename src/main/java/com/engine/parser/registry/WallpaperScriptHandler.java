/*
 * Runs a script-defined wallpaper layer each frame, much like the core handler but with no fade.
 * draw stores the frame's scroll percent, which scripts can read back by calling
 * getWallpaperPrecent through invoke. After that it routes touch and then updates canvas variables
 * and runs init once, then drawWallpaper or onDrawStart plus a scene-graph draw. loadScript binds
 * the executor and adds listeners only for the hooks the script defines, with click events and a
 * secondary touch flag beyond what the core handler has. loadScript must be called before draw.
 */
package com.engine.parser.registry;

import android.hardware.Sensor;
import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.render.RenderItem;
import com.telbenex.util.ThemeLogger;
import com.engine.parser.core.ClickCallback;
import com.engine.parser.core.DesktopEffectCallback;
import com.engine.parser.core.EngineContext;
import com.engine.parser.core.IconDragCallback;
import com.engine.parser.core.LifecycleCallback;
import com.engine.parser.core.SensorSubscriber;
import com.engine.parser.core.TouchCallback;
import com.engine.parser.theme.InputState;
import com.engine.parser.theme.SecondaryFlags;
import com.engine.parser.filter.ValueChangeListener;
import com.engine.parser.filter.VariableStore;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.SceneObject;

import java.util.ArrayList;

import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

public class WallpaperScriptHandler implements SceneElementContainer, ScriptFunction {

    /**
     * Name a script calls through invoke to read the percent stored by the latest draw.
     */
    public static final String WALLPAPER_PRECENT_FUNC = "getWallpaperPrecent";

    private ArrayList      elements;
    private GroupNode        sceneRoot;
    public EngineContext     engine;
    private boolean          clearBeforeDraw = false;  // raised if any depth-tested element exists
    /**
     * Stored at the start of each draw; reads 0 until the first frame.
     */
    private float            precent;
    ScriptEngine             script;
    int                      scriptId;
    String                   scriptName;
    private boolean          initialized;
    /**
     * Listener fields are kept so they stay reachable after loadScript; only settingsListener is
     * removed in release.
     */
    protected SensorSubscriber sensorListener;
    protected IconDragCallback iconDragListener;
    protected ClickCallback clickListener;
    protected DesktopEffectCallback desktopEffectListener;
    protected TouchCallback touchListener;
    protected ValueChangeListener settingsListener;

    private boolean          touchActive     = false;
    private SceneObject       hitTarget       = null;

    private float[]          matrix = new float[16];

    public WallpaperScriptHandler(EngineContext engineContext) {
        engine = engineContext;
        elements = new ArrayList();
    }

    @Override
    public CommandValue invoke(String name, CommandValue... args) {
        // Only this one name is answered; any other call returns null.
        if (WALLPAPER_PRECENT_FUNC.equals(name)) {
            return new CommandValue(getPrecent());
        }

        return null;
    }

    @Override
    public void release() {
        for (int i = 0; i < elements.size(); i++) {
            ((SceneObject) elements.get(i)).release();
        }
        elements.clear();
        // The element list is cleared but kept, while engine is nulled, so draw must not run after
        // release.
        engine = null;
        VariableStore.getInstance().removeListener(settingsListener);
    }

    public void updateCanvasState(int viewportWidth, int viewportHeight) {
        // Only width is set per executor here; there is no alpha, unlike the core layer.
        script.setVariable(this.scriptId, "drawWallpaper_width", new CommandValue(viewportWidth));

        script.setGlobal("canvasWidth", new CommandValue(viewportWidth));

        script.setGlobal("canvasHeight", new CommandValue(viewportHeight));

        // A 1080-pixel width gives a scale of 1.0, and 540 gives 0.5; the 540-based scale below
        // gives 2.0 and 1.0 for the same widths.
        script.setGlobal("canvasScaleXXHDPI", new CommandValue(viewportWidth / 1080f));

        script.setGlobal("CANVAS_WIDTH", new CommandValue(viewportWidth));
        script.setGlobal("CANVAS_HEIGHT", new CommandValue(viewportHeight));
        script.setGlobal("CANVAS_SCALEXXHDPI", new CommandValue(viewportWidth / 1080f));
        script.setGlobal("CANVAS_SCALE_FROM540", new CommandValue(viewportWidth / 540f));

        // init sees the canvas globals because they are set just above it.
        if (!initialized) {
            script.executeFunction(this.scriptId, this.scriptName, "init");
            initialized = true;
        }

        // Without a scene root the script draws everything itself; otherwise onDrawStart runs
        // before the scene graph draws.
        if(this.sceneRoot == null) {
        script.executeFunction(this.scriptId, this.scriptName, "drawWallpaper");
        } else {
            script.executeFunction(this.scriptId, this.scriptName, "onDrawStart");

            this.sceneRoot.dispatchDraw();
        }
    }

    public final void draw(int viewport_width, int viewport_height, float precent, float[] matrix) {
        // Stored first so any getWallpaperPrecent call made during this frame's script run sees
        // the current value.
        this.precent = precent;

        if (clearBeforeDraw) {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }

        // Applies the matrix with no alpha, as the wallpaper is always drawn fully opaque.
        engine.getRenderer().applyMatrix(matrix);

        // Touch handlers run before this frame's script draw, so what they change shows in the
        // same frame.
        dispatchTouch();
        updateCanvasState(viewport_width, viewport_height);
    }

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

    public void loadScript(ModelNode modelNode) {
        script = engine.getScriptEngine();
        scriptId = script.createExecutor();
        scriptName = modelNode.getName();
        script.getRegistry().register(scriptName, this);

        if (script.hasFunction(this.scriptName, "onSensorChanged")) {
            sensorListener = new WallpaperSensorListener(this);
            engine.getEventManager().addSensorCallback(sensorListener, Sensor.TYPE_GRAVITY);
        }

        if (script.hasFunction(this.scriptName, "onRotationVectorSensorChanged")) {
            // With both sensor hooks present, both listeners register and the field keeps the
            // rotation-vector one.
            sensorListener = new WallpaperRotationListener(this);
            engine.getEventManager().addSensorCallback(sensorListener, Sensor.TYPE_ROTATION_VECTOR);
        }

        if (script.hasFunction(this.scriptName, "onIconStartDrag")) {
            iconDragListener = new WallpaperIconDragListener(this);
            engine.getEventManager().addIconDragCallback(iconDragListener);
        }

        if (script.hasFunction(this.scriptName, "onDesktopEffectStart")) {
            desktopEffectListener = new WallpaperDesktopEffectListener(this);
            engine.getEventManager().addDesktopEffectCallback(desktopEffectListener);
        }

        if(script.hasFunction(this.scriptName, "onClick")) {
            clickListener = new WallpaperClickListener(this);
            engine.getEventManager().addClickCallback(clickListener);
        }

        if (script.hasFunction(this.scriptName, "onTouchMove") ||
                script.hasFunction(this.scriptName, "onTouchDown") ||
                script.hasFunction(this.scriptName, "onTouchUp")) {

            // Static flag set only when onTouchMove exists, and nothing here sets it back to
            // false.
            if (this.script.hasFunction(this.scriptName, "onTouchMove")) {
                SecondaryFlags.secondaryEnabled = true;
            }

            touchListener = new WallpaperTouchListener(this);
            engine.getEventManager().addTouchCallback(touchListener);
        }

        if (script.hasFunction(this.scriptName, "onSettingsChange")) {
            settingsListener = new WallpaperSettingsListener(this);
            VariableStore.getInstance().addListener(settingsListener);
        }

        if (script.hasFunction(this.scriptName, "onCreate")
                || script.hasFunction(this.scriptName, "onPause")
                || script.hasFunction(this.scriptName, "onResume")
                || script.hasFunction(this.scriptName, "onDestory")) {
            LifecycleCallback lifecycleListener = new WallpaperLifecycleListener(this);
            engine.getEventManager().addLifecycleCallback(lifecycleListener);
        }
    }

    /**
     * Returns the value from the latest draw, so it lags by nothing within a frame.
     */
    public float getPrecent() {
        return precent;
    }

    public void reset() {
    }

    private void dispatchTouch() {
        if (this.sceneRoot == null) {
            return;
        }

        // The target is chosen only at touch start, using world coordinates from the screen
        // position.
        if (InputState.isTouching() && !touchActive) {
            float[] rect = BitmapResourceLoader.toWorld(InputState.getX(), InputState.getY());
            hitTarget = sceneRoot.hitTest(rect[0], rect[1]);
        }

        // A touch that hits no node is skipped until the finger lifts.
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
            // Sends up with the current input position, then drops the target so the next touch
            // hit-tests again.
            if (touchActive) {
                touchActive = false;

                ThemeLogger.e("dddd", "hit target:" + hitTarget.getScriptName() + ":onTouchUp");
                hitTarget.getTouchHandler().onTouchUp(InputState.getX(), InputState.getY());
                hitTarget = null;
            }
        }
    }

}
