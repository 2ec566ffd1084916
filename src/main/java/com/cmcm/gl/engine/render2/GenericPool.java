/*
 * ObjectPool that creates a new DrawEntry whenever obtain finds the pool empty.
 */
package com.cmcm.gl.engine.render2;

import com.cmcm.gl.engine.util.ObjectPool;

class GenericPool extends ObjectPool {
    public DrawEntry newItem() {
        return new DrawEntry();
    }

    @Override
    public Object create() {
        return newItem();
    }
}
