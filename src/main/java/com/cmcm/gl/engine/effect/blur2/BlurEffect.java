/*
 * Wraps an effect program built from caller-supplied shader sources and exposes one float uniform,
 * u_blurSize, whose location is fetched once the program exists; setBlurSize uploads to it and
 * needs the program in use.
 */
package com.cmcm.gl.engine.effect.blur2;

import android.opengl.GLES20;

import com.cmcm.gl.engine.shader.effect.EffectProgram;
import com.cmcm.gl.engine.shader.ShaderHelper;

public final class BlurEffect extends EffectProgram {
    public int blurSizeLocation;

    public BlurEffect(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setBlurSize(float size) {
        GLES20.glUniform1f(blurSizeLocation, size);
        ShaderHelper.checkGlError("glAttachShader");
    }

    @Override
    public boolean onProgramCreated() {
        blurSizeLocation = GLES20.glGetUniformLocation(id, "u_blurSize");
        return super.onProgramCreated();
    }
}
