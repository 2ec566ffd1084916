/*
 * Pool subclass whose create() builds an empty DrawableList for RenderFrame.acquire.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.util.ObjectPool;

class DrawableListFactory extends ObjectPool {
    public DrawableList createDrawableList() {
        return new DrawableList();
    }

    @Override
    public Object create() {
        return createDrawableList();
    }
}
