/*
 * Pool backend for Bounds; each item it builds is counted in DebugOverlay.rnContextCount.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.util.ObjectPool;

class BoundsFactory extends ObjectPool {
    public Bounds newItem() {
        DebugOverlay.rnContextCount++;
        return new Bounds();
    }

    @Override
    public Object create() {
        return newItem();
    }
}
