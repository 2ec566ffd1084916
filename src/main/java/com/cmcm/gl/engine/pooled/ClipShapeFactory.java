/*
 * Pool backend for ClipShape; each item it builds is counted in DebugOverlay.clipContextCount.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.util.ObjectPool;

class ClipShapeFactory extends ObjectPool {
    public ClipShape newItem() {
        DebugOverlay.clipContextCount++;
        return new ClipShape();
    }

    @Override
    public Object create() {
        return newItem();
    }
}
