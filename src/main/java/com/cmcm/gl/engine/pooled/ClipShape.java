/*
 * Pooled clip node: a BaseNode plus a color transform, bounds rectangle, Region.Op and
 * ShaderProgram, taken from and returned to a static ClipShapeFactory pool through obtain, recycle
 * and release.
 */
package com.cmcm.gl.engine.pooled;

import android.graphics.RectF;
import android.graphics.Region;

import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;

public class ClipShape extends BaseNode {
    public final Color2 transform = new Color2();
    public RectF bounds = new RectF();
    public Region.Op clipOp;

    public ShaderProgram material;

    private static ClipShapeFactory pool = new ClipShapeFactory();

    public static void recycle(ClipShape item) {
        item.reset();
        pool.release(item);
    }

    public static ClipShape obtain() {
        return (ClipShape) pool.obtain();
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
        recycle(this);
    }

    /**
     * bounds and transform keep their values; matrixDirty is set so the next draw rebuilds the
     * world matrix.
     */
    public void reset() {
        clipOp = null;
        material = null;
        matrixDirty = true;
    }
}
