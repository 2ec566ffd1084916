/*
 * Pool backend that builds plain RenderBindings with both fields null.
 */
package com.cmcm.gl.engine.renderitem;

import com.cmcm.gl.engine.util.ObjectPool;

class RenderBindingFactory extends ObjectPool {
    public RenderBinding newItem() {
        return new RenderBinding();
    }

    @Override
    public Object create() {
        return newItem();
    }
}
