/*
 * Builds Layers for the pool with engine set to GLEngine.getInstance(); Sprite.reset clears that
 * field when a Layer is recycled.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.util.ObjectPool;

class LayerFactory extends ObjectPool {
    public Layer newItem() {
        Layer ret = new Layer();
        ret.engine = GLEngine.getInstance();
        return ret;
    }

    @Override
    public Object create() {
        return newItem();
    }
}
