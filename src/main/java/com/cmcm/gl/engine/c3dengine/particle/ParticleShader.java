/*
 * Supplies one shared shader program for drawing particles; it is built on the first call to
 * getProgram and returned on later calls.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.effect.blur2.ShaderProgram;

public class ParticleShader extends ShaderProgram {
    private static ShaderProgram program;

    public ParticleShader(String vs, String fs) {
        super(vs, fs);
    }

    public static ShaderProgram getProgram() {
        if (program == null) {
            // The vertex stage transforms a_normal as a center point with MATRIX_MV, then adds
            // a_position as an offset in eye space. The offset therefore ignores the model-view
            // rotation and keeps facing the viewer. Color is scaled by u_alpha, and the fragment
            // stage multiplies the texture sample by that color. The object built here is a plain
            // ShaderProgram, not a ParticleShader.
            program = new ShaderProgram(
                    "precision mediump float;\n" +
                    "attribute vec4 a_position;\n" +
                    "attribute vec4 a_color;\n" +
                    "attribute vec2 a_texCoord;\n" +
                    "attribute vec4 a_normal;\n" +
                    "uniform float u_alpha;      \n" +
                            "uniform mat4 MATRIX_P;\n" +
                            "uniform mat4 MATRIX_MV;\n" +
                    "\n" +
                    "varying vec2 v_texCoord;\n" +
                    "varying vec4 v_color;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +


                    "\n" +
                    "    v_texCoord = a_texCoord;\n" +
                    "\n" +
                    "    v_color = a_color*u_alpha;\n" +
                    "\n" +
                            "    gl_Position = MATRIX_P * (MATRIX_MV * vec4(a_normal.x, a_normal.y, a_normal.z, 1.0) + vec4(a_position.x, a_position.y, a_position.z, 0.0));\n" +

                    "\n" +
                    "}\n",


                    "precision mediump float;\n" +
                    "uniform sampler2D u_mainTex;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "varying vec4 v_color;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "\tvec4 col = texture2D(u_mainTex, v_texCoord)*v_color;\n" +
                    "\tgl_FragColor = col;\n" +
                    "}\n" +
                    "\n");
        }
        return program;
    }
}
