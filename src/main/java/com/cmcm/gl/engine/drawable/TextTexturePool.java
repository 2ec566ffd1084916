/*
 * Object pool whose factory method builds new TextTexture instances.
 */
package com.cmcm.gl.engine.drawable;

import com.cmcm.gl.engine.util.ObjectPool;

class TextTexturePool extends ObjectPool {
    public TextTexture createTexture() {
        return new TextTexture();
    }

    @Override
    public Object create() {
        return createTexture();
    }
}
