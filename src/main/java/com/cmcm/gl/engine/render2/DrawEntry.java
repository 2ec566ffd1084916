/*
 * Pooled holder that pairs a render binding with the z value it is sorted by. recycle clears both
 * fields before it hands the entry back to the shared pool, so a pooled entry never keeps a
 * binding alive.
 */
package com.cmcm.gl.engine.render2;

import com.cmcm.gl.engine.renderitem.RenderBinding;

class DrawEntry {
    private static GenericPool pool = new GenericPool();
    public RenderBinding list;
    public float zOrder;

    DrawEntry() {
    }

    public static void recycle(DrawEntry entry) {
        entry.clear();
        pool.release(entry);
    }

    public static DrawEntry obtain() {
        return (DrawEntry) pool.obtain();
    }

    public void clear() {
        this.list = null;
        this.zOrder = 0.0f;
    }
}
