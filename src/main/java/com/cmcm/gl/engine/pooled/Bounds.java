/*
 * Pooled rectangle with an attached RenderNode: obtain takes one from a static BoundsFactory pool,
 * and release or recycle returns it.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.render2.RenderNode;

public class Bounds extends Recyclable {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public RenderNode shader;

    private static BoundsFactory pool = new BoundsFactory();

    public static void recycle(Bounds item) {
        item.reset();
        pool.release(item);
    }

    public static Bounds obtain() {
        return (Bounds) pool.obtain();
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
        recycle(this);
    }

    /**
     * Clears only shader; left, top, right and bottom keep their old values, so set them after
     * obtain.
     */
    public void reset() {
        shader = null;
    }
}
