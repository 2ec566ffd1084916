/*
 * Debug label source handed to ShaderHelper's GL checks; it joins the framebuffer manager's report
 * with this cache's entry list.
 */
package com.cmcm.gl.engine.framebuffer;

import com.cmcm.gl.engine.shader.DebugLabelProvider;

class CacheDetailProvider implements DebugLabelProvider {
    final FrameBufferCache cache;

    CacheDetailProvider(FrameBufferCache _cache) {
        cache = _cache;
    }

    @Override
    public String describe() {
        return FrameBufferManager.getDebugInfo() + "  " + cache.describe();
    }
}
