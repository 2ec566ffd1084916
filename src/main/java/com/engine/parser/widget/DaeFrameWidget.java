/*
 * Widget whose render node is a loaded DAE model. Scripts can restart the frame animation of one
 * child, or of every child that is an AnimatedObject3D. Other commands go to the base class.
 */
package com.engine.parser.widget;

import com.engine.parser.filter.DimenUtils;
import com.cmcm.gl.engine.c3dengine.objects.AnimatedObject3D;
import com.engine.parser.core.EngineContext;
import com.engine.parser.theme.ThemeLoader;
import theme_engine.script.CommandParser.CommandValue;

public class DaeFrameWidget extends TextureWidget {
    public static final String RESET_DAE_FRAME = "resetDaeFrame";
    public static final String RESET_DAE_FRAME_ALL = "resetDaeFrameAll";

    /**
     * The int model is loaded through the application context from DimenUtils; the string form is
     * loaded through the engine context.
     */
    public DaeFrameWidget(EngineContext context, int model, String asset) {
        super(context);
        setRenderNode(ThemeLoader.loadDaeModel(DimenUtils.getAppContext(), model, asset));
    }

    public DaeFrameWidget(EngineContext context, String asset, String asset2) {
        super(context);
        setRenderNode(ThemeLoader.loadDaeModel(context, asset, asset2));
    }

    private void resetChildFrame(com.cmcm.gl.engine.c3dengine.objects.SceneObject objects, int index) {
        // An index at or above the child count is ignored, and children that are not
        // AnimatedObject3D are skipped.
        if (objects != null && index < objects.numChildren()) {
            com.cmcm.gl.engine.c3dengine.objects.SceneObject child = objects.getChildAt(index);
            if (child != null && (child instanceof AnimatedObject3D)) {
                ((AnimatedObject3D) child).resetFrame();
            }
        }
    }

    private void resetAllFrames(com.cmcm.gl.engine.c3dengine.objects.SceneObject objects) {
        if (objects != null) {
            int count = objects.numChildren();
            for (int i = 0; i < count; i++) {
                com.cmcm.gl.engine.c3dengine.objects.SceneObject child = objects.getChildAt(i);
                if (child != null && (child instanceof AnimatedObject3D)) {
                    ((AnimatedObject3D) child).resetFrame();
                }
            }
        }
    }

    @Override
    public CommandValue invoke(String name, CommandValue... params) {
        // Both reset commands return null without calling super.invoke.
        if (RESET_DAE_FRAME_ALL.equals(name)) {
            resetAllFrames(getRenderNode());
        } else if (!RESET_DAE_FRAME.equals(name)) {
            return super.invoke(name, params);
        } else {
            // The float argument is truncated toward zero, so 2.9 resets child 2.
            resetChildFrame(getRenderNode(), (int) params[0].floatValue);
        }
        return null;
    }
}
