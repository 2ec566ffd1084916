/*
 * Builds a Gaussian blur program: the constructor computes normalized weights for 15 taps and
 * writes them into a generated fragment shader, paired with a pass-through vertex shader. The taps
 * are spaced by the vector (uTexelWidthOffset, uTexelHeightOffset), whose locations are looked up
 * when the program is created. onSizeChanged sets that vector per pass. Pass 0 steps by (1/width,
 * 1/height). Any other pass steps by (1/width, -1/height). This puts the taps of successive passes
 * along the two diagonals.
 */
package com.cmcm.gl.engine.effect.blur2;

import android.opengl.GLES20;

/**
 * Gaussian blur filter.
 */
public class GaussianBlur extends SizedEffect {
    public int texelWidthLocation;
    public int texelHeightLocation;

    public GaussianBlur() {
        // The value is used as the kernel radius, so the shader gets 2 * 7 + 1 = 15 taps, at
        // offsets -7 to +7.
        int kernelSize = 7;
        String fragmentSource = buildKernelShader(kernelSize);
        String vertexSource = "uniform mat4 MATRIX_MVP;\n" +
                "attribute vec2 a_texCoord;\n" +
                "attribute vec4 a_position;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main () {\n" +
                "gl_Position = MATRIX_MVP * a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "}\n";


        setVertexShader(vertexSource);
        setFragmentShader(fragmentSource);
    }

    /**
     * Create the kernel shader source automatically
     *
     * @param radius kernel radius in texels
     * @return shader source
     */
    private static String buildKernelShader(final int radius) {
        // Sigma is a third of the radius, so the outermost taps sit three sigmas out; radius 7
        // gives sigma ≈ 2.333.
        float sigma = radius * 0.3333333f;
        // The Gaussian's scale factor. It cancels out in the normalization below, so only the
        // relative weights reach the shader.
        float norm = 1.0f / (float) (Math.sqrt(2.0f * (float) Math.PI) * sigma);
        float coeff = -1.0f / (2.0f * sigma * sigma);
        float sum = 0.0f;
        float[] kernel = new float[2 * radius + 1];
        for (int i = -radius; i <= radius; ++i) {
            // weight(i) = norm * e^(-i² / (2σ²)); for i = 7 and σ² ≈ 5.444 that is e^-4.5 ≈ 0.011
            // of the centre weight.
            kernel[i + radius] = norm * (float) Math.pow((float) Math.E, i * i * coeff);
            sum += kernel[i + radius];
        }
        // Dividing every weight by the total makes them sum to 1, so blurring keeps overall
        // brightness.
        sum = 1.0f / sum;
        for (int i = -radius; i <= radius; ++i) {
            kernel[i + radius] *= sum;
        }

        String fragmentBody = "precision lowp float;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform highp float uTexelWidthOffset;\n" +
                "uniform highp float uTexelHeightOffset;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main()\n" +
                "{\n" +
                "vec4 sum = vec4(0.0);\n" +
                "vec2 singleStepOffset = vec2(uTexelWidthOffset,uTexelHeightOffset);\n";

        for (int i = -radius; i <= radius; i++) {
            // Emits one unrolled texture fetch per tap, with its weight written as a decimal
            // literal; the weights are symmetric around i = 0.
            String lul = "    sum += texture2D(sTexture , v_texCoord + singleStepOffset * float(" + i + ")) * " + kernel[i + radius] + ";\n";
            fragmentBody += lul;
        }

        fragmentBody += "    gl_FragColor = vec4(sum.r, sum.g, sum.b, sum.a);\n" +
                "}\n";
        return fragmentBody;
    }

    /**
     * Sends the reciprocal of each size as the texture-coordinate step per tap. A size of zero
     * yields an infinite step. The program must be in use for the uniforms to take effect.
     */
    private void setTexelSize(float w, float h) {
        GLES20.glUniform1f(texelWidthLocation, 1.0f / w);
        GLES20.glUniform1f(texelHeightLocation, 1.0f / h);
    }

    @Override
    public void onSizeChanged(int pass, int width, int height) {
        // The sign of the vertical step differs between passes, flipping which diagonal the taps
        // follow.
        if (pass == 0) {
            setTexelSize(width, height);
        } else {
            setTexelSize(width, -height);
        }
    }

    @Override
    public boolean onProgramCreated() {
        // These lookups need the linked program, so they run in the creation hook, before the
        // inherited setup.
        texelWidthLocation = getUniformLocation("uTexelWidthOffset");
        texelHeightLocation = getUniformLocation("uTexelHeightOffset");
        return super.onProgramCreated();
    }
}
