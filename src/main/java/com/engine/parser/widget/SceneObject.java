/*
 * Wraps an engine render node and exposes it to theme scripts: position, rotation, scale and alpha
 * live in the node, and invoke maps string commands onto the setters and getters below. init binds
 * the object to a named script, runs its init function and installs callbacks only for the hook
 * functions that script defines. Each frame dispatchDraw runs update, then the animators or the
 * draw-start callback, then the script draw callback or the default draw, then queued animator
 * removals and onFrameEnd. Scale is split into baseScale and a unit factor whose product is pushed
 * to the node.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.shader.effect.BaseShader;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.render.RenderItem;
import com.engine.parser.a.g.action.Animator;
import com.engine.parser.a.g.action.FrameAnimator;
import com.engine.parser.a.g.action.RepeatAnimator;
import com.engine.parser.core.EngineContext;
import com.engine.parser.core.TouchCallback;
import com.engine.parser.filter.DimenUtils;
import com.engine.parser.theme.SecondaryFlags;

import java.util.ArrayList;
import java.util.Map;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

public class SceneObject implements ScriptFunction {

    private static final String CLASS_NAME = "SceneObject";
    public static final String SET_SCALE_Z = "setScaleZ";
    public static final String SET_SCALE_ALL = "setScaleAll";
    public static final String SET_ALPHA = "setAlpha";
    public static final String SET_VISIBLE = "setVisible";
    public static final String SET_DEPTH_TEST_ENABLED = "setDepthTestEnabled";
    public static final String SET_RENDER_FACE_TYPE = "setRenderFaceType";
    public static final String SET_SCALE_UNIT = "setScaleUnit";
    public static final String SET_LIGHT_POSITION = "setLightPosition";
    public static final String GET_X = "getX";
    public static final String GET_Y = "getY";
    public static final String GET_Z = "getZ";
    public static final String GET_ROTATION_X = "getRotationX";
    public static final String GET_ROTATION_Y = "getRotationY";
    public static final String GET_ROTATION_Z = "getRotationZ";
    public static final String GET_SCALE_X = "getScaleX";
    public static final String GET_SCALE_Y = "getScaleY";
    public static final String GET_SCALE_Z = "getScaleZ";
    public static final String GET_ALPHA = "getAlpha";
    public static final String GET_VISIBLE = "getVisible";
    public static final String DISPATCH_DRAW = "dispatchDraw";
    public static final String DRAW = "draw";
    public static final String ADD_ANIMATOR = "addAnimator";
    public static final String ADD_REPEAT_ANIMATOR = "addRepeatAnimator";
    public static final String HAS_ANIMATOR = "hasAnimator";
    public static final String GET_ANIMATOR_NUM = "getAnimatorNum";
    public static final String SET_TOUCH_LISTENER = "setTouchListener";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_SCALE = "scale";
    public static final String PARAM_ALPHA = "alpha";
    public static final String PARAM_FACE_TYPE = "facetype";
    public static final String PARAM_X = "x";
    public static final String PARAM_Y = "y";
    public static final String PARAM_Z = "z";
    public static final String PARAM_DEPTH_TEST_ENABLED = "depthTestEnabled";
    public static final String PARAM_ROTATION_X = "rotationx";
    public static final String PARAM_ROTATION_Y = "rotationy";
    public static final String PARAM_SHADER_V = "shader_v";
    public static final String PARAM_SHADER_F = "shader_f";
    public static final String SET_X = "setX";
    public static final String SET_Y = "setY";
    public static final String SET_Z = "setZ";
    public static final String SET_X_DP = "setXdp";
    public static final String SET_Y_DP = "setYdp";
    public static final String SET_Z_DP = "setZdp";
    public static final String SET_ROTATION_X = "setRotationX";
    public static final String SET_ROTATION_Y = "setRotationY";
    public static final String SET_ROTATION_Z = "setRotationZ";
    public static final String SET_SCALE = "setScale";
    public static final String SET_SCALE_X = "setScaleX";
    public static final String SET_SCALE_Y = "setScaleY";
    /**
     * All transform, alpha and depth state is read from and written to this node. release sets it
     * to null, after which the setters and getters throw NullPointerException.
     */
    protected com.cmcm.gl.engine.c3dengine.objects.SceneObject renderNode;
    protected GroupNode parent;
    protected DrawStartCallback updateCallback;
    protected DrawCallback drawCallback;
    protected TouchCallback touchHandler;
    protected ScriptEngine scriptRuntime;
    protected String scriptName;
    private String downScript;
    private String moveScript;
    private String upScript;
    public EngineContext engine;
    /**
     * Effective scale factor sent to the node, computed by setScaleUnit as baseScale times the
     * unit passed to it.
     */
    protected float scaleUnit = 1.0F;
    private float baseScale = 1.0F;
    /**
     * Gates dispatchDraw only; draw, the setters and the render node do not look at it.
     */
    protected boolean visible = true;
    private ArrayList animators = new ArrayList();
    /**
     * Animators to remove are queued here and dropped by removePendingAnimators after the frame's
     * animator pass, so the index loop in runAnimators never sees the list shrink while it
     * iterates.
     */
    private ArrayList pendingRemovals = new ArrayList();
    /**
     * Executor id returned by createExecutor in init; 0 until then.
     */
    protected int scriptId = 0;

    public SceneObject(EngineContext context) {
        this.engine = context;
    }

    public SceneObject(EngineContext displayLoader, com.cmcm.gl.engine.c3dengine.objects.SceneObject render) {
        this.engine = displayLoader;
        this.setRenderNode(render);
    }

    /**
     * Each recognised key holds a String that is parsed and applied; absent keys are skipped, and
     * a null map or object returns the argument unchanged. Float and integer parse errors throw
     * NumberFormatException, while depthTestEnabled is false for anything but "true" in any case.
     * For example {"scale":"2","x":"10"} gives baseScale 2, scale unit 2 and position x 10.
     */
    public static SceneObject applyProperties(Map propertyMap, SceneObject sceneObject) {
        if(sceneObject != null && propertyMap != null) {
            if(propertyMap.containsKey("scale")) {
                sceneObject.setScale(Float.parseFloat((String)propertyMap.get("scale")));
            }

            if(propertyMap.containsKey("alpha")) {
                sceneObject.setAlpha(Float.parseFloat((String)propertyMap.get("alpha")));
            }

            if(propertyMap.containsKey("rotationx")) {
                sceneObject.getRotation().x = Float.parseFloat((String)propertyMap.get("rotationx"));
            }

            if(propertyMap.containsKey("rotationy")) {
                sceneObject.getRotation().y = Float.parseFloat((String)propertyMap.get("rotationy"));
            }

            if(propertyMap.containsKey("depthTestEnabled")) {
                sceneObject.setDepthTestEnabled(Boolean.parseBoolean((String)propertyMap.get("depthTestEnabled")));
            }

            if(propertyMap.containsKey("x")) {
                sceneObject.getPosition().x = Float.parseFloat((String)propertyMap.get("x"));
            }

            if(propertyMap.containsKey("y")) {
                sceneObject.getPosition().y = Float.parseFloat((String)propertyMap.get("y"));
            }

            if(propertyMap.containsKey("z")) {
                sceneObject.getPosition().z = Float.parseFloat((String)propertyMap.get("z"));
            }

            if(propertyMap.containsKey("facetype")) {
                sceneObject.setRenderFaceType(Integer.parseInt((String)propertyMap.get("facetype")));
            }

            // A custom shader is set only when both shader names are present; one alone is
            // ignored.
            if(propertyMap.containsKey("shader_v") && propertyMap.containsKey("shader_f")) {
                sceneObject.setShaderByName((String)propertyMap.get("shader_v"), (String)propertyMap.get("shader_f"));
            }
        }

        return sceneObject;
    }

    /**
     * Replaces any existing touch handler, then recomputes the node's bounds via calAABB.
     */
    private void addTouchListener(String downScript, String moveScript, String upScript) {
        this.setTouchHandler(new SceneTouchCallback(this, downScript, moveScript, upScript));
        this.calculateBounds();
    }

    public void setAlpha(float alpha) {
        this.renderNode.alpha(alpha);
    }

    /**
     * Resets the unit factor to 1, so an earlier setScaleUnit is lost: setScaleUnit(3) followed by
     * setScale(2) leaves scaleUnit at 2.
     */
    public void setScale(float scale) {
        this.setBaseScale(scale, 1.0F);
    }

    /**
     * Not cumulative: with baseScale 2, setScaleUnit(1.5) sends 3 to the node, and calling it
     * again with 1.5 still gives 3.
     */
    public void setScaleUnit(float unit) {
        this.scaleUnit = this.baseScale * unit;
        this.renderNode.setScaleUnit(this.scaleUnit);
    }

    public SceneObject hitTest(float px, float py) {
        // Only objects with a touch handler can be hit.
        if(this.getTouchHandler() != null) {
            // The geometric test is left to the render node; any non-null target counts as a hit
            // on this whole object.
            if(this.renderNode.getHittingTarget(px, py, false) != null) {
                return this;
            }
        }

        return null;
    }

    /**
     * Dispatches on the exact command name: setters return null, getters wrap the node's current
     * float or the visible flag in a CommandValue, and unknown names are ignored and return null.
     * Commands index args directly, so too few arguments throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public CommandValue invoke(String methodName, CommandValue... args) {
        if ("setX".equals(methodName)) {
            this.getPosition().x = args[0].floatValue;
        } else if ("setY".equals(methodName)) {
            this.getPosition().y = args[0].floatValue;
        } else if ("setZ".equals(methodName)) {
            this.getPosition().z = args[0].floatValue;
        } else if ("setXdp".equals(methodName)) {
            this.getPosition().x = DimenUtils.dpToPx(args[0].floatValue);
        } else if ("setYdp".equals(methodName)) {
            this.getPosition().y = DimenUtils.dpToPx(args[0].floatValue);
        } else if ("setZdp".equals(methodName)) {
            this.getPosition().z = DimenUtils.dpToPx(args[0].floatValue);
        } else if ("setRotationX".equals(methodName)) {
            this.getRotation().x = args[0].floatValue;
        } else if ("setRotationY".equals(methodName)) {
            this.getRotation().y = args[0].floatValue;
        } else if ("setRotationZ".equals(methodName)) {
            this.getRotation().z = args[0].floatValue;
        } else if ("setScale".equals(methodName)) {
            this.setScale(args[0].floatValue);
        } else if ("setScaleX".equals(methodName)) {
            this.getScale().x = args[0].floatValue;
        } else if ("setScaleY".equals(methodName)) {
            this.getScale().y = args[0].floatValue;
        } else if ("setScaleZ".equals(methodName)) {
            this.getScale().z = args[0].floatValue;
        } else {
            float sx;
            float sy;
            float sz;
            if ("setScaleAll".equals(methodName)) {
                sx = args[0].floatValue;
                sy = args[1].floatValue;
                sz = args[2].floatValue;
                this.getScale().set(sx, sy, sz);
            } else if ("setAlpha".equals(methodName)) {
                this.setAlpha(args[0].floatValue);
            } else if ("setVisible".equals(methodName)) {
                this.setVisible(Boolean.valueOf(args[0].booleanValue));
            } else if ("setScaleUnit".equals(methodName)) {
                this.setScaleUnit(args[0].floatValue);
            } else if ("setDepthTestEnabled".equals(methodName)) {
                this.setDepthTestEnabled(args[0].booleanValue);
            } else if ("setRenderFaceType".equals(methodName)) {
                // The float is truncated to an int, e.g. 1.7 selects face type 1.
                this.setRenderFaceType((int)args[0].floatValue);
            } else if ("setLightPosition".equals(methodName)) {
                sx = args[0].floatValue;
                sy = args[1].floatValue;
                sz = args[2].floatValue;
                this.setLightPosition(sx, sy, sz);
            } else if ("getX".equals(methodName)) {
                return new CommandValue(this.getPosition().x);
            } else if ("getY".equals(methodName)) {
                return new CommandValue(this.getPosition().y);
            } else if ("getZ".equals(methodName)) {
                return new CommandValue(this.getPosition().z);
            } else if ("getRotationX".equals(methodName)) {
                return new CommandValue(this.getRotation().x);
            } else if ("getRotationY".equals(methodName)) {
                return new CommandValue(this.getRotation().y);
            } else if ("getRotationZ".equals(methodName)) {
                return new CommandValue(this.getRotation().z);
            } else if ("getScaleX".equals(methodName)) {
                return new CommandValue(this.getScale().x);
            } else if ("getScaleY".equals(methodName)) {
                return new CommandValue(this.getScale().y);
            } else if ("getScaleZ".equals(methodName)) {
                return new CommandValue(this.getScale().z);
            } else if ("getAlpha".equals(methodName)) {
                return new CommandValue(this.getAlpha());
            } else if ("getVisible".equals(methodName)) {
                return new CommandValue(this.isVisible());
            } else if ("dispatchDraw".equals(methodName)) {
                this.dispatchDraw();
            } else if ("draw".equals(methodName)) {
                this.draw();
            } else if ("addAnimator".equals(methodName)) {
                // The object must be an Animator or the cast throws ClassCastException; an
                // animator already in the list is not added twice.
                this.addAnimator((Animator) args[0].objectValue);
            } else if ("addRepeatAnimator".equals(methodName)) {
                // Anything other than a RepeatAnimator is silently ignored; the repeat count is
                // the float argument truncated to int.
                if (args[0].objectValue instanceof RepeatAnimator) {
                    RepeatAnimator ra = (RepeatAnimator)args[0].objectValue;
                    ra.setRepeatCount((int)args[1].floatValue);
                    this.addAnimator(ra);
                }
            } else {
                if ("hasAnimator".equals(methodName)) {
                    return this.animators.isEmpty() ? new CommandValue(false) : new CommandValue(true);
                }

                if ("getAnimatorNum".equals(methodName)) {
                    return new CommandValue(this.getAnimatorCount());
                }

                // Stores the three script names and installs a SceneTouchCallback that runs them,
                // replacing any handler set by init.
                if ("setTouchListener".equals(methodName)) {
                    this.downScript = args[0].stringValue;
                    this.moveScript = args[1].stringValue;
                    this.upScript = args[2].stringValue;
                    this.addTouchListener(this.downScript, this.moveScript, this.upScript);
                }
            }
        }

        return null;
    }

    /**
     * Per-frame hook, empty here, run at the start of every visible dispatchDraw before the
     * animators.
     */
    public void update() {
    }

    public void setLightPosition(float x, float y, float z) {
        this.renderNode.setLightPosition(x, y, z);
    }

    /**
     * Both ids are raw resources whose text is loaded as shader source with the application
     * context, and a new BaseShader is built on each call.
     */
    public void setShaderTextures(int vertexTex, int fragTex) {
        this.renderNode.setCustomShader(new BaseShader(ShaderHelper.loadRawResource(DimenUtils.getAppContext(), vertexTex), ShaderHelper.loadRawResource(DimenUtils.getAppContext(), fragTex)));
    }

    public void prepareRender(RenderItem render) {
        this.renderNode.prepare(render);
    }

    public void setRenderNode(com.cmcm.gl.engine.c3dengine.objects.SceneObject render) {
        this.renderNode = render;
    }

    /**
     * contains uses equals, so a duplicate is neither attached again nor appended; a new animator
     * is attached to this object before it is added.
     */
    public void addAnimator(Animator animator) {
        if(!this.animators.contains(animator)) {
            animator.attach(this);
            this.animators.add(animator);
        }
    }

    public void setDrawCallback(DrawCallback callback) {
        this.drawCallback = callback;
    }

    public void setUpdateCallback(DrawStartCallback callback) {
        this.updateCallback = callback;
    }

    public void setParent(GroupNode parent) {
        this.parent = parent;
    }

    public void setTouchHandler(TouchCallback handler) {
        this.touchHandler = handler;
    }

    /**
     * Takes a boxed Boolean, so null throws NullPointerException on unboxing.
     */
    public void setVisible(Boolean visible) {
        if(visible.booleanValue() != this.visible) {
            this.visible = visible.booleanValue();
        }

    }

    /**
     * Registers this object under scriptName before creating the executor and running the script's
     * init, so that init can already reach it by name. Afterwards each optional hook is wired only
     * if the script defines it; scriptRuntime and scriptId are set here, and the touch callbacks
     * need them.
     */
    public void init(String scriptName) {
        this.scriptRuntime = this.engine.getScriptEngine();
        this.scriptName = scriptName;
        this.scriptRuntime.getRegistry().register(scriptName, this);
        this.scriptId = this.scriptRuntime.createExecutor();
        this.scriptRuntime.executeFunction(this.scriptId, this.scriptName, "init");
        if(this.scriptRuntime.hasFunction(scriptName, "onDrawStart")) {
            this.setUpdateCallback(new DrawStartBinder(this));
        }

        if(this.scriptRuntime.hasFunction(scriptName, "onIconStartDrag")) {
            this.engine.getEventManager().addIconDragCallback(new IconDragBinder(this));
        }

        if(this.scriptRuntime.hasFunction(scriptName, "onDesktopEffectStart")) {
            this.engine.getEventManager().addDesktopEffectCallback(new DesktopEffectBinder(this));
        }

        if(this.scriptRuntime.hasFunction(scriptName, "onDraw")) {
            this.setDrawCallback(new DrawBinder(this));
        }

        // Any of the three touch functions installs a TouchBinder; onTouchMove also sets the
        // static SecondaryFlags.secondaryEnabled, which is shared by all objects and not reset
        // here.
        if(this.scriptRuntime.hasFunction(this.scriptName, "onTouchMove") || this.scriptRuntime.hasFunction(this.scriptName, "onTouchDown") || this.scriptRuntime.hasFunction(this.scriptName, "onTouchUp")) {
            if(this.scriptRuntime.hasFunction(this.scriptName, "onTouchMove")) {
                SecondaryFlags.secondaryEnabled = true;
            }

            this.setTouchHandler(new TouchBinder(this));
            this.calculateBounds();
        }

    }

    public void setShaderSources(String vertexSource, String fragSource) {
        this.renderNode.setCustomShader(new BaseShader(vertexSource, fragSource));
    }

    public void calculateBounds() {
        this.renderNode.calAABB();
    }

    /**
     * Removal takes effect only at the next removePendingAnimators call.
     */
    public void scheduleRemoval(Animator animator) {
        this.pendingRemovals.add(animator);
    }

    /**
     * Resolves both names to resource ids through the engine and loads them as setShaderTextures
     * does.
     */
    public void setShaderByName(String vertexShaderName, String fragShaderName) {
        int vertexTex = this.engine.getResourceId(vertexShaderName);
        int fragTex = this.engine.getResourceId(fragShaderName);
        this.setShaderTextures(vertexTex, fragTex);
    }

    /**
     * Order within a frame: update, animators or the draw-start callback, the script draw callback
     * or the default draw, then queued removals and onFrameEnd. When invisible the whole frame is
     * skipped, so animators do not advance.
     */
    public void dispatchDraw() {
        if(this.visible) {
            this.update();
            this.runAnimators();
            if(this.drawCallback != null) {
                this.drawCallback.dispatchDraw();
            } else {
                this.draw();
            }

            // Applied only after the animator pass and the draw, so animators queued for removal
            // during this frame are gone from the next one.
            this.removePendingAnimators();
            this.onFrameEnd();
        }

    }

    public void setBaseScale(float scale, float unit) {
        this.baseScale = scale;
        this.setScaleUnit(unit);
    }

    public com.cmcm.gl.engine.c3dengine.objects.SceneObject getRenderNode() {
        return this.renderNode;
    }

    public void setDepthTestEnabled(boolean enabled) {
        this.renderNode.depthTestEnabled(enabled);
    }

    public int getAnimatorCount() {
        return this.animators.size();
    }

    /**
     * Assumes every attached animator is a FrameAnimator; any other type makes the cast throw
     * ClassCastException.
     */
    public void setAnimatorFrame(int frame) {
        for(int i = 0; i < this.animators.size(); ++i) {
            ((FrameAnimator)this.animators.get(i)).prependDelay(frame);
        }

    }

    /**
     * Returns the field itself, so changes made by the caller affect this object's animators.
     */
    public ArrayList getAnimators() {
        return this.animators;
    }

    public void setRenderFaceType(int type) {
        this.renderNode.setRenderFaceType(type);
    }

    public SceneObject getParent() {
        return this.parent;
    }

    /**
     * Each queued entry removes one matching animator; entries with no match do nothing, and the
     * queue is cleared afterwards.
     */
    public void removePendingAnimators() {
        if(!this.pendingRemovals.isEmpty()) {
            for(int i = 0; i < this.pendingRemovals.size(); ++i) {
                this.animators.remove(this.pendingRemovals.get(i));
            }

            this.pendingRemovals.clear();
        }

    }

    /**
     * Queues every animator and flushes at once, so animators already queued are removed too and
     * the list ends empty.
     */
    public void clearAnimators() {
        if(!this.animators.isEmpty()) {
            for(int i = 0; i < this.animators.size(); ++i) {
                this.scheduleRemoval((Animator)this.animators.get(i));
            }
        }

        this.removePendingAnimators();
    }

    /**
     * The draw-start callback runs only on frames with no animators. The loop reads size on each
     * pass, so an animator added during another's update is run in the same frame.
     */
    public void runAnimators() {
        if(!this.animators.isEmpty()) {
            for(int i = 0; i < this.animators.size(); ++i) {
                ((Animator)this.animators.get(i)).update();
            }
        } else if(this.updateCallback != null) {
            this.updateCallback.dispatchDrawStart();
        }

    }

    /**
     * Skips the node only when alpha is exactly 0; visible is not checked here, so a direct draw
     * command still renders a hidden object.
     */
    public void draw() {
        if(this.renderNode.alpha() != 0.0F) {
            this.renderNode.dispatchDraw();
        }

    }

    public Vector3 getRotation() {
        return this.renderNode.rotation();
    }

    public Vector3 getPosition() {
        return this.renderNode.position();
    }

    public Vector3 getScale() {
        return this.renderNode.scale();
    }

    public float getAlpha() {
        return this.renderNode.alpha();
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isDepthTestEnabled() {
        return this.renderNode.depthTestEnabled();
    }

    public void onFrameEnd() {
    }

    /**
     * The node is destroyed once and nulled, so a second call skips it; only updateCallback is
     * cleared, leaving drawCallback, touchHandler and the animators in place.
     */
    public void release() {
        if(this.renderNode != null) {
            this.renderNode.destroy();
            this.renderNode = null;
        }

        this.updateCallback = null;
    }

    public String getScriptName() {
        return this.scriptName;
    }

    public TouchCallback getTouchHandler() {
        return this.touchHandler;
    }
}
