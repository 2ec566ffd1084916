package com.cmcm.gl.engine.effect.blur2;

import com.cmcm.gl.engine.shader.effect.EffectProgram;

public class SizedEffect extends EffectProgram {
    /**
     * Updates the size-dependent uniforms for the given pass.
     */
    public void onSizeChanged(int pass, int width, int height) {
    }
}
