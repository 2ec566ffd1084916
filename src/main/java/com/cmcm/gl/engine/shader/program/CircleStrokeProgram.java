/*
 * Draws an anti-aliased ring in the same quad space as the filled circle, reusing its vertex stage
 * and edge-width uniform and adding inner and outer radii.
 */
package com.cmcm.gl.engine.shader.program;

import android.opengl.GLES20;

/**
 * Ring between an inner and an outer radius (texture coordinates from the quad's centre),
 * both edges anti-aliased over the edge width.
 */
public class CircleStrokeProgram extends CircleFillProgram {
    private int outerRadiusHandle = -1;
    private int innerRadiusHandle = -1;

    /**
     * Both fades run outward from their radius. With inner 0.3, outer 0.45 and edge 0.02, coverage
     * is 0 below 0.3, 1 from 0.32 to 0.45, and 0 again beyond 0.47. An outer radius plus edge
     * above 0.5 is cut off by the quad's sides.
     */
    public CircleStrokeProgram() {
        super("precision mediump float;\n" +
                "uniform vec4 u_color;\n" +
                "uniform float u_edgeWidth;\n" +
                "uniform float u_outerRadius;\n" +
                "uniform float u_innerRadius;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main() {\n" +
                "float d = length(v_texCoord - vec2(0.5, 0.5));\n" +
                "float inside = smoothstep(u_innerRadius, u_innerRadius + u_edgeWidth, d);\n" +
                "float outside = 1.0 - smoothstep(u_outerRadius, u_outerRadius + u_edgeWidth, d);\n" +
                "gl_FragColor = u_color * inside * outside;\n" +
                "}\n");
    }

    @Override
    protected boolean onProgramCreated() {
        outerRadiusHandle = getUniformLocation("u_outerRadius");
        innerRadiusHandle = getUniformLocation("u_innerRadius");
        // super also fetches the edge-width handle, so the inherited uniformEdgeWidth works for
        // rings too.
        return super.onProgramCreated();
    }

    /**
     * Both radii are in texture units, where 0.5 reaches the quad's sides; set them while the
     * program is bound.
     */
    public void uniformOuterRadius(float radius) {
        GLES20.glUniform1f(outerRadiusHandle, radius);
    }

    public void uniformInnerRadius(float radius) {
        GLES20.glUniform1f(innerRadiusHandle, radius);
    }
}
