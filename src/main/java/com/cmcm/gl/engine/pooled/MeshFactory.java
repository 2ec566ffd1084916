/*
 * Pool backend for Mesh: each new item gets GLEngine.getInstance() as its engine and is counted
 * both in DebugOverlay.npContextCount and in the public createCount.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.util.ObjectPool;

class MeshFactory extends ObjectPool {
    public static int createCount = 0;

    public Mesh newItem() {
        DebugOverlay.npContextCount++;
        Mesh ret = new Mesh();
        ret.engine = GLEngine.getInstance();
        createCount++;
        return ret;
    }

    @Override
    public Object create() {
        return newItem();
    }
}
