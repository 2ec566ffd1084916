/*
 * Pooled pairing of a Recyclable item with the Renderer that draws it; recycle clears both
 * references before returning the binding to the static RenderBindingFactory pool.
 */
package com.cmcm.gl.engine.renderitem;

import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render.Renderer;

public class RenderBinding {
    private static RenderBindingFactory pool = new RenderBindingFactory();

    public Recyclable item;
    public Renderer renderer;

    public static RenderBinding obtain() {
        return (RenderBinding) pool.obtain();
    }

    public static void recycle(RenderBinding item) {
        item.item = null;
        item.renderer = null;
        pool.release(item);
    }
}
