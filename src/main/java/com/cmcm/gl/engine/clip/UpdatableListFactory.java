/*
 * Pool subclass whose create() builds an empty UpdatableList for RenderFrame.acquire.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.util.ObjectPool;

class UpdatableListFactory extends ObjectPool {
    public UpdatableList createUpdatableList() {
        return new UpdatableList();
    }

    @Override
    public Object create() {
        return createUpdatableList();
    }
}
