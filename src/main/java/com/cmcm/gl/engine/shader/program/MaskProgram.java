/*
 * Draws a texture tinted by a colour and cut by a second texture's alpha. Because the shader has
 * two samplers, callers bind() it, call bindMaskSampler, and put the image and mask textures on
 * units 0 and 1. A mask alpha of 0.5 halves every premultiplied channel.
 */
package com.cmcm.gl.engine.shader.program;

import android.opengl.GLES20;

import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.engine.shader.ShaderRegistry;

/**
 * Texture (unit 0) times the colour, masked by the alpha of a second texture (unit 1).
 */
public class MaskProgram extends ShaderProgram {
    private int textureHandle = -1;
    private int maskHandle = -1;

    public MaskProgram() {
        super(ShaderRegistry.TEXTURE_VERTEX_SHADER,
                "precision mediump float;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "uniform sampler2D u_mask;\n" +
                        "uniform vec4 u_color;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "void main() {\n" +
                        "gl_FragColor = texture2D(u_texture, v_texCoord) * u_color * texture2D(u_mask, v_texCoord).a;\n" +
                        "}\n");
    }

    @Override
    protected boolean onProgramCreated() {
        // Sampler uniforms start on unit 0, so without bindMaskSampler both samplers would read
        // the same texture and the image would mask itself.
        textureHandle = getUniformLocation("u_texture");
        maskHandle = getUniformLocation("u_mask");
        return super.onProgramCreated();
    }

    /**
     * Points the samplers at units 0 (image) and 1 (mask); call after bind().
     */
    public void bindMaskSampler() {
        // These are unit numbers, not texture ids: the textures themselves must be bound to units
        // 0 and 1 separately.
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniform1i(maskHandle, 1);
    }
}
