/*
 * Sprite with a RenderItem and a Refreshable effect, pooled through QuadFactory by way of obtain2,
 * recycle and release.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.render.Refreshable;
import com.cmcm.gl.render.RenderItem;

public class Quad extends Sprite {
    public RenderItem texture2;
    public boolean visible2 = false;
    public boolean dirty = false;

    public Refreshable effect;

    private static QuadFactory pool2 = new QuadFactory();

    public static void recycle(Quad item) {
        item.reset();
        pool2.release(item);
    }

    public static Quad obtain2() {
        return (Quad) pool2.obtain();
    }

    @Override
    public void release() {
        recycle(this);
    }

    @Override
    public void prepare() {
        // Replaces Sprite.prepare without calling it, so the background is not added to
        // RenderFrame here.
        if (texture2 != null) {
            texture2.prepare(this);
        }
    }

    @Override
    public void reset() {
        visible2 = false;
        texture2 = null;
        // The effect is refreshed once and dropped before the Sprite fields reset; dirty is left
        // as it is.
        if (effect != null) {
            effect.refresh();
            effect = null;
        }
        super.reset();
    }
}
