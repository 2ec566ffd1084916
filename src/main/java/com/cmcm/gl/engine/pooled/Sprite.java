/*
 * Pooled textured node with alpha, flip, a color transform stack, textures and a blend mode.
 * obtain and release go through a static SpriteFactory pool, and prepare registers the background
 * with RenderFrame before drawing. Subclasses add their own pools and extend reset.
 */
package com.cmcm.gl.engine.pooled;

import android.graphics.PorterDuff;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.clip.RenderFrame;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.engine.texture.Texture;

public class Sprite extends BaseNode {
    public float alpha;
    public boolean flipped;
    public final Color2 transformStack = new Color2();

    public GLEngine engine;
    public boolean locked = false;
    public boolean hidden = false;

    public float[] vertexCoords = new float[8];

    // status
    public boolean selected = false;
    public float rotationSpeed = 0.0f;

    // resources
    public ShaderProgram texture;
    public Texture foreground;
    public Texture background;
    public PorterDuff.Mode blendMode;

    private static SpriteFactory pool = new SpriteFactory();

    public static void recycle(Sprite item) {
        item.reset();
        pool.release(item);
    }

    public static Sprite obtain() {
        return (Sprite) pool.obtain();
    }

    @Override
    public void prepare() {
        if (background != null) {
            // Called from GlRenderer.draw after the world matrix update, so only nodes inside the
            // layer add their background.
            RenderFrame.addDrawable(background);
        }
    }

    @Override
    public void release() {
        recycle(this);
    }

    /**
     * Restores defaults for reuse; alpha, offsets, rotation, layer, clip state and vertexCoords
     * keep their values, and engine becomes null.
     */
    public void reset() {
        scale = 1.0f;
        flipped = false;
        locked = false;
        transformStack.reset();
        texture = null;
        background = null;
        foreground = null;
        engine = null;
        program = null;
        blendMode = null;
        selected = false;
        hidden = false;
        rotationSpeed = 0.0f;
        matrixDirty = true;
    }
}
