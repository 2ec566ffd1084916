/*
 * Pool subclass whose create() builds a new ClipMap, each starting with one root layer.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.util.ObjectPool;

class ClipMapFactory extends ObjectPool {
    public ClipMap createClipMap() {
        return new ClipMap();
    }

    @Override
    public Object create() {
        return createClipMap();
    }
}
