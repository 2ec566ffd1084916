/*
 * Pool backend for Quad; each item it builds is counted in DebugOverlay.commandContextCount.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.util.ObjectPool;

class QuadFactory extends ObjectPool {
    public Quad newItem() {
        DebugOverlay.commandContextCount++;
        return new Quad();
    }

    @Override
    public Object create() {
        return newItem();
    }
}
