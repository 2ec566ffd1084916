/*
 * Pool subclass whose create() builds a fresh ClipLayer; ClipMap takes its layers from here and
 * returns them in clear().
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.layer.ClipLayer;
import com.cmcm.gl.engine.util.ObjectPool;

class ClipNodeFactory extends ObjectPool {
    public ClipLayer createNode() {
        return new ClipLayer();
    }

    @Override
    public Object create() {
        return createNode();
    }
}
