/*
 * ObjectPool that creates a new DisplayList whenever obtain finds the pool empty.
 */
package com.cmcm.gl.engine.render2;

import com.cmcm.gl.engine.util.ObjectPool;

class DisplayListPool extends ObjectPool {
    public DisplayListPool() {
    }

    public DisplayList newDisplayList() {
        return new DisplayList();
    }

    @Override
    public Object create() {
        return newDisplayList();
    }
}
