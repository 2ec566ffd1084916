/*
 * Scene object that shows a looping image sequence on a GridPlane sprite. build splits the
 * comma-separated src and frame attributes into pairs and turns each pair into a FrameInfo holding
 * a path and a per-image count. It then applies the common SceneObject properties. While
 * rendering, the sprite steps currentFrame through this list.
 */
package com.engine.parser.a.g.frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.engine.parser.core.EngineContext;
import com.engine.parser.widget.SceneObject;

/**
 * ImageElement that uses frames as the mechanism for animating
 * 
 */
public class FrameImageElement extends SceneObject {
    public static final String KEY_SRC = "src";
    public static final String KEY_FRAME = "frame";
    GridPlane frameSprite;
    List frames;

    /**
     * Index into frames of the image shown now; the sprite advances it and wraps it back to 0.
     */
    int currentFrame;
    /**
     * Tells the sprite to bind the current texture on its first prepare, before any counting.
     */
    boolean firstFrame = true;

    public FrameImageElement(EngineContext ctx, float width, float height) {
        super(ctx, null);

        initSprite(width, height);
    }

    public static FrameImageElement build(EngineContext ctx, Map dyAttr,
            FrameImageElement elm) {
        // If either argument is null, nothing is parsed and elm is returned as given.
        if (elm != null && dyAttr != null) {
            parseFrames(ctx, dyAttr, elm);

            SceneObject.applyProperties(dyAttr, elm);

        }

        return elm;
    }

    private void initSprite(float width, float height) {
        frameSprite = new FrameSprite(this, width, height);
        setRenderNode(frameSprite);
    }

    private static void parseFrames(EngineContext ctx, Map dyAttr,
            FrameImageElement element) {
        String[] temp = null, frames = null;
        List framelist = new ArrayList();

        if (dyAttr.containsKey(KEY_SRC)) {
            temp = ((String) dyAttr.get(KEY_SRC)).split(",");
        }

        if (dyAttr.containsKey(KEY_FRAME)) {
            frames = ((String) dyAttr.get(KEY_FRAME)).split(",");
            for (int i = 0; i < frames.length; i++) {
                frames[i] = frames[i];
            }
        }

        // Both keys are required, and frame needs at least as many integer entries as src, or this
        // throws. For example, src "a.png,b.png" with frame "5,10" makes two entries.
        for (int i = 0; i < temp.length; i++) {
            FrameInfo f = new FrameInfo();

            f.setPath(temp[i]);
            f.setFrameIndex(Integer.parseInt(frames[i]));

            framelist.add(f);
        }

        element.setFrames(framelist);
    }

    public void setFrames(List frames) {
        this.frames = frames;
    }
}
