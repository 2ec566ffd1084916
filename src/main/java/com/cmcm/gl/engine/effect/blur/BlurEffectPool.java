/*
 * Pool subclass behind BlurEffect.getInstance and release; create returns a fresh BlurEffect with
 * its own TexturedQuad.
 */
package com.cmcm.gl.engine.effect.blur;

import com.cmcm.gl.engine.util.ObjectPool;

/**
 * Blur效果池子
 */
class BlurEffectPool extends ObjectPool {

    /**
     * 创建Blur效果
     *
     * @return
     *          BlurEffect
     */
    public BlurEffect createEffect() {
		return new BlurEffect();
	}

    @Override
    public Object create() {
        return createEffect();
    }
}
