/*
 * Blends two textures, bound to units 0 and 1, by a factor and tints the result with u_color.
 * setLerp points the two samplers at units 0 and 1 and uploads the factor, so it must be called
 * while the program is in use. Its uniform locations are looked up when the program is created.
 */
package com.cmcm.gl.engine.effect.blur2;

import android.opengl.GLES20;

import com.cmcm.gl.engine.shader.effect.EffectProgram;

public class TextureLerpEffect extends EffectProgram {
    /**
     * Uniform locations filled in by onProgramCreated; they stay 0 until then.
     */
    private int texture0Location;
    private int texture1Location;
    private int lerpLocation;

    public TextureLerpEffect() {
        String vertexShaderSource = "uniform mat4 MATRIX_MVP;\n" +
                "attribute vec2 a_texCoord;\n" +
                "attribute vec4 a_position;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main () {\n" +
                "gl_Position = MATRIX_MVP * a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "}\n";

        // mix gives texture 0 at lerp 0 and texture 1 at lerp 1; at 0.25 it is 75% of A plus 25%
        // of B. The result is multiplied by u_color, which stays all zeros, and so gives black,
        // unless it is set.
        String fragmentShaderSource =
                "precision mediump float;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "uniform sampler2D sTexture0;\n" +
                        "uniform sampler2D sTexture1;\n" +
                        "uniform vec4 u_color;      \n" +
                        "uniform float lerp;\n" +
                        "void main() {\n" +
                        "vec4 texColorA =  texture2D(sTexture0, v_texCoord);\n" +
                        "vec4 texColorB =  texture2D(sTexture1, v_texCoord);\n" +
                        "gl_FragColor = u_color*mix(texColorA, texColorB, lerp).rgba;\n" +
                        "}";

        setVertexShader(vertexShaderSource);
        setFragmentShader(fragmentShaderSource);
    }

    public void setLerp(float n) {
        // Sampler uniforms take texture unit indices, so the textures must be bound to units 0 and
        // 1 respectively.
        GLES20.glUniform1i(texture0Location, 0);
        GLES20.glUniform1i(texture1Location, 1);
        GLES20.glUniform1f(lerpLocation, n);
    }

    @Override
    public boolean onProgramCreated() {
        texture0Location = getUniformLocation("sTexture0");
        texture1Location = getUniformLocation("sTexture1");
        lerpLocation = getUniformLocation("lerp");
        return super.onProgramCreated();
    }
}
