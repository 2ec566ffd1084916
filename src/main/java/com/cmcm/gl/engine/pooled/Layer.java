/*
 * Sprite with a GradientShader filter and its own pool: obtain3 and release go through
 * LayerFactory, not the Sprite pool, and reset clears the filter after the Sprite fields.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.drawable.GradientShader;

public class Layer extends Sprite {
    public GradientShader filter;

    private static LayerFactory pool3 = new LayerFactory();

    public static void recycle(Layer item) {
        item.reset();
        pool3.release(item);
    }

    public static Layer obtain3() {
        return (Layer) pool3.obtain();
    }

    @Override
    public void release() {
        recycle(this);
    }

    public void setFilter(GradientShader filter) {
        this.filter = filter;
    }

    @Override
    public void reset() {
        super.reset();
        filter = null;
    }
}
