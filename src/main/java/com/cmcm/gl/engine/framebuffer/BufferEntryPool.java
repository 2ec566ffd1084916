/*
 * Factory that ObjectPool's create hook uses to make BufferEntry objects.
 */
package com.cmcm.gl.engine.framebuffer;

import com.cmcm.gl.engine.util.ObjectPool;

class BufferEntryPool extends ObjectPool {
    public BufferEntry createEntry() {
        return new BufferEntry();
    }

    @Override
    public Object create() {
        return createEntry();
    }
}
