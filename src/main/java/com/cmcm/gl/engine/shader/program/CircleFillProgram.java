/*
 * Draws an anti-aliased filled circle inscribed in a quad, working only from texture coordinates,
 * so the quad's size and transform decide the circle's size. The fragment stage fades the colour
 * out near the rim. Subclasses reuse the same vertex stage and edge-width uniform with their own
 * fragment shader.
 */
package com.cmcm.gl.engine.shader.program;

import android.opengl.GLES20;

import com.cmcm.gl.engine.effect.blur2.ShaderProgram;

/**
 * Filled circle drawn on a quad: signed distance from the quad's centre in texture
 * coordinates (radius 0.5), anti-aliased over the edge width.
 */
public class CircleFillProgram extends ShaderProgram {
    static final String VERTEX = "uniform mat4 MATRIX_MVP;\n" +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "gl_Position = MATRIX_MVP * a_position;\n" +
            "v_texCoord = a_texCoord;\n" +
            "}\n";

    private int edgeWidthHandle = -1;

    public CircleFillProgram() {
        // With edge width 0.02, a fragment at distance 0.48 or less gets full colour, one at 0.49
        // gets half, and one at 0.5 or more gets none, so the fade lies inside the radius.
        this("precision mediump float;\n" +
                "uniform vec4 u_color;\n" +
                "uniform float u_edgeWidth;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main() {\n" +
                "float d = length(v_texCoord - vec2(0.5, 0.5));\n" +
                "gl_FragColor = u_color * (1.0 - smoothstep(0.5 - u_edgeWidth, 0.5, d));\n" +
                "}\n");
    }

    protected CircleFillProgram(String fragmentShader) {
        super(VERTEX, fragmentShader);
    }

    @Override
    protected boolean onProgramCreated() {
        edgeWidthHandle = getUniformLocation("u_edgeWidth");
        return super.onProgramCreated();
    }

    /**
     * Call this while the program is bound. Before the program links, the handle is -1 and GL
     * ignores the call.
     */
    public void uniformEdgeWidth(float width) {
        GLES20.glUniform1f(edgeWidthHandle, width);
    }
}
