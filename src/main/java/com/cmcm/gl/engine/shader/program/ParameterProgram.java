/*
 * Draws a texture blended between two looks by one factor. At 0 it gives the plain texture scaled
 * by the colour's alpha; at 1 it gives the colour in the texture's alpha shape.
 */
package com.cmcm.gl.engine.shader.program;

import android.opengl.GLES20;

import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.engine.shader.ShaderRegistry;

/**
 * Texture tinted towards the colour by a 0..1 factor.
 */
public class ParameterProgram extends ShaderProgram {
    private int parameterHandle = -1;

    public ParameterProgram() {
        super(ShaderRegistry.TEXTURE_VERTEX_SHADER,
                "precision mediump float;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "uniform vec4 u_color;\n" +
                        "uniform float u_parameter;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "void main() {\n" +
                        "vec4 t = texture2D(u_texture, v_texCoord);\n" +
                        "gl_FragColor = mix(t * u_color.a, u_color * t.a, u_parameter);\n" +
                        "}\n");
    }

    @Override
    protected boolean onProgramCreated() {
        parameterHandle = getUniformLocation("u_parameter");
        return super.onProgramCreated();
    }

    /**
     * Call after bind(). A value of 0.25 gives 75% of t * u_color.a plus 25% of u_color * t.a;
     * values outside 0..1 extrapolate, because mix does not clamp.
     */
    public void uniformParameter(float parameter) {
        GLES20.glUniform1f(parameterHandle, parameter);
    }
}
