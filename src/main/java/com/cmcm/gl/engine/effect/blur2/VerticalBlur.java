/*
 * A single vertical blur pass: nine texture reads along y, with the same fixed symmetric weights
 * as the horizontal pass, summed into the output colour. The blurSize uniform sets the spacing.
 * Its location is found when the program is created, and onSizeChanged sets it to one texel of the
 * given height. Running this after the horizontal pass on its output gives a two-dimensional blur
 * from two one-dimensional passes.
 */
package com.cmcm.gl.engine.effect.blur2;

import android.opengl.GLES20;

public class VerticalBlur extends SizedEffect {
    /**
     * Uniform location for the vertical tap spacing. It is valid only after onProgramCreated.
     */
    public int blurSizeLocation;

    public VerticalBlur() {

        String vertexShaderSource = "uniform mat4 MATRIX_MVP;\n" +
                "attribute vec2 a_texCoord;\n" +
                "attribute vec4 a_position;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main () {\n" +
                "gl_Position = MATRIX_MVP * a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "}\n";

        // The weights sum to about 1.0 and span four steps above and below the centre texel.
        String fragmentShaderSource =
                "precision mediump float;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "uniform float blurSize;\n" +
                        "void main() {\n" +
                        "vec4 sum = vec4(0.0);\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 4.0*blurSize)) * 0.0204001988;\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 3.0*blurSize)) * 0.0577929595;\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 2.0*blurSize)) * 0.1215916882;\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - blurSize)) * 0.1899858519;\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y)) * 0.2204586031;\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + blurSize)) * 0.1899858519;\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 2.0*blurSize)) * 0.1215916882;\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 3.0*blurSize)) * 0.0577929595;\n" +
                        "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 4.0*blurSize)) * 0.0204001988;\n" +
                        "gl_FragColor = sum ;\n" +
                        "}";


        setVertexShader(vertexShaderSource);
        setFragmentShader(fragmentShaderSource);
    }

    @Override
    public void onSizeChanged(int pass, int width, int height) {
        // A height of 256 gives 1/256 ≈ 0.0039 per step, one texel. The pass index and width are
        // ignored, and the program must be current when this is called.
        GLES20.glUniform1f(blurSizeLocation, 1.0f / ((float) height));

    }

    @Override
    public boolean onProgramCreated() {
        // Resolved after linking, before the inherited creation setup runs.
        blurSizeLocation = GLES20.glGetUniformLocation(id, "blurSize");
        return super.onProgramCreated();
    }
}
