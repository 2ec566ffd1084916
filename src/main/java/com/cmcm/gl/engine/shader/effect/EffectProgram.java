package com.cmcm.gl.engine.shader.effect;

import com.cmcm.gl.engine.effect.blur2.ShaderProgram;

/**
 * Base of the full-screen effect programs (blur passes, texture blend).
 */
public class EffectProgram extends ShaderProgram {

    public EffectProgram() {
    }

    public EffectProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
