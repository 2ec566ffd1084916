/*
 * Holds one image of a sequence: its path, its target count frameIndex, a running counter and a
 * texture. The texture is built on first request and reused afterwards.
 */
package com.engine.parser.a.g.frame;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.texture.AsyncBitmapTexture;
import com.cmcm.gl.engine.texture.TextureSource;
import com.engine.parser.core.EngineContext;

public class FrameInfo {
    private int frameIndex;
    /**
     * Frames counted so far for this image; advance never raises it past frameIndex.
     */
    private int count;
    private String path;
    private AsyncBitmapTexture texture;

    private AsyncBitmapTexture createTexture(
            GridPlane frameSprite, String src,
            EngineContext context) {
        // Built only once: later calls return the cached texture even when given a different
        // context.
        if (texture == null) {
            TextureSource source = new FrameBitmapSource(this, context, src);
            texture = new AsyncBitmapTexture(source);
        }

        return texture;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public AsyncBitmapTexture getTexture(EngineContext context, GridPlane frameSprite) {
        return createTexture(frameSprite, path, context);
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void advance() {
        // Capping at frameIndex lets the sprite test count == frameIndex to know this image's turn
        // is over.
        if (count < frameIndex) {
            count++;
        }
    }

    public void reset() {
        count = 0;
    }
}
