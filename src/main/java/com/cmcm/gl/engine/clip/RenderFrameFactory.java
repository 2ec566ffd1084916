/*
 * Pool subclass whose create() builds a RenderFrame with no lists; beginFrame fills them through
 * acquire.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.util.ObjectPool;

class RenderFrameFactory extends ObjectPool {
    public RenderFrame createRenderFrame() {
        return new RenderFrame();
    }

    @Override
    public Object create() {
        return createRenderFrame();
    }
}
