/*
 * Cross-fading widget whose render node is a CrossFadeView driven by transforms from the shared
 * TextureManager. Config src paths are resolved and registered on that manager. On the first
 * update the node clears the view's callbacks, prepares a front transform through the onPreSwitch
 * script hook or a reset-scale effect, and starts the front fade. After that, switches set the
 * back transform and fade it in; the firstFrame flag decides which side is used.
 */
package com.engine.parser.widget;

import com.engine.parser.core.EngineContext;
import com.engine.parser.texture.loader.CrossFadeView;
import com.engine.parser.texture.loader.TextureManager;
import com.engine.parser.zoom.AnimationEffect;
import com.engine.parser.zoom.ResetScaleEffect;
import theme_engine.script.CommandParser.CommandValue;

import java.util.Map;

public class SwitchNode extends SceneObject {
    public static final String GET_TRANSFORMS_SIZE = "getTransformsSize";
    public static final int NO_INDEX = -1;
    public static final String PRE_SWITCH = "preSwitch";
    public static final String SRC = "src";
    /**
     * Same object as renderNode, kept with its concrete type.
     */
    private final CrossFadeView controller;
    private boolean firstFrame = true;
    public Action preSwitchAction;

    public static SwitchNode applyConfig(EngineContext context, Map<String, String> props, SwitchNode object) {
        if (!(object == null || props == null)) {
            if (props.containsKey(SRC)) {
                // Paths are comma-separated and each is resolved against the context; no trimming
                // is done. They are stored on the TextureManager singleton, so the list is shared
                // rather than held per node.
                String[] srcs = props.get(SRC).split(",");
                for (int i = 0; i < srcs.length; i++) {
                    srcs[i] = context.resolvePath(srcs[i]);
                }
                TextureManager.getInstance().setTransformNames(srcs);
            }
            SceneObject.applyProperties(props, object);
        }
        return object;
    }

    public SwitchNode(EngineContext context) {
        super(context, new CrossFadeView());
        this.controller = (CrossFadeView) this.renderNode;
        this.controller.setController(this);
    }

    @Override
    public CommandValue invoke(String name, CommandValue... params) {
        if (PRE_SWITCH.equals(name)) {
            // The index is truncated from the float argument; -1 selects the reset-scale effect.
            switchTo((int) params[0].floatValue);
        } else if (GET_TRANSFORMS_SIZE.equals(name)) {
            // Returned directly, skipping super.invoke; the count comes from the static
            // transformClasses array.
            return new CommandValue((float) TextureManager.transformClasses.length);
        }
        return super.invoke(name, params);
    }

    @Override
    public void update() {
        super.update();
        if (this.firstFrame) {
            // on the first frame, prepare the initial transform before drawing
            this.controller.clearCallbacks();
            // The script hook runs while firstFrame is still true, so any switchTo it triggers
            // fills the front slot.
            if (this.preSwitchAction != null) {
                this.preSwitchAction.run();
                toggle();
            } else if (TextureManager.getInstance().getTransformCount() > 1) {
                switchTo(NO_INDEX);
                toggle();
            }
            // Cleared only after the first-frame work, so switchTo and toggle above target the
            // front side.
            this.firstFrame = false;
        }
        // Called on every update, after any first-frame setup.
        this.controller.onDrawStart();
    }

    public void switchTo(int index) {
        AnimationEffect effect;
        if (index == NO_INDEX) {
            effect = new ResetScaleEffect();
        } else {
            effect = TextureManager.createTransform(index);
        }
        if (this.firstFrame) {
            this.controller.setFrontTransform(effect);
        } else {
            this.controller.setBackTransform(effect);
        }
    }

    public void bindPreSwitch() {
        // Leaves preSwitchAction null when the script lacks onPreSwitch, so the first frame uses
        // the fallback. To take effect, it must be called before the first update.
        if (this.scriptRuntime.hasFunction(this.scriptName, "onPreSwitch")) {
            this.preSwitchAction = new PreSwitchAction(this);
        }
    }

    public void toggle() {
        if (this.firstFrame) {
            this.controller.startFrontFade();
        } else {
            this.controller.startBackFade();
        }
    }
}
