/*
 * Pool backend for Sprite: each new item is counted in DebugOverlay.modelContextCount and starts
 * with engine set to GLEngine.getInstance(), which Sprite.reset later clears.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.util.ObjectPool;

class SpriteFactory extends ObjectPool {
    public Sprite newItem() {
        DebugOverlay.modelContextCount++;
        Sprite ret = new Sprite();
        ret.engine = GLEngine.getInstance();
        return ret;
    }

    @Override
    public Object create() {
        return newItem();
    }
}
