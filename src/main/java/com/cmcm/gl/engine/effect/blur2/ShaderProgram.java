/*
 * Wraps a GL program whose shader sources are stored up front and compiled and linked on the first
 * bind; an id of 0 means no program exists yet. Right after creation, onProgramCreated fetches the
 * standard attribute and uniform handles. Each bind then makes the program current and calls
 * onProgramBind, and subclasses extend both hooks. destroy deletes the program and resets the id,
 * so the next bind rebuilds it from the stored sources. The uniform and attribute helpers act on
 * whichever program is current, so they belong after bind.
 */
package com.cmcm.gl.engine.effect.blur2;

import android.opengl.GLES20;

import com.cmcm.gl.engine.shader.ShaderHelper;

import java.nio.Buffer;

/**
 * Utility class for shader handling
 */
public class ShaderProgram {
    /**
     * GL program name; 0 until bind creates it and again after destroy.
     */
    public int id;
    // standard handles, looked up when the program is created (-1 if absent)
    public int muMVPMatrixHandle = -1;
    public int maPositionHandle = -1;
    public int maTextureHandle = -1;
    public int maColorHandle = -1;
    public int muColorHandle = -1;
    public int muAlphaHandle = -1;
    private String mVertexShader;

    private String mFragmentShader;

    public ShaderProgram() {

    }

    public ShaderProgram(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * Needs a current GL context on the calling thread. It either returns true or throws, and the
     * creation hook runs only when a new program is made.
     */
    public boolean bind() {
        if (id == 0) {
            id = ShaderHelper
                    .createProgram(mVertexShader, mFragmentShader);
            // A failed compile or link surfaces as an exception here instead of a false return.
            if (id == 0)
                throw new RuntimeException("Could create shader program");

            onProgramCreated();
        }
        GLES20.glUseProgram(id);

        onProgramBind();
        return true;
    }

    public void destroy() {
        if (id != 0) {
            ShaderHelper.deleteProgram(id);
            id = 0;
        }
    }

    protected int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(id, name);
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(id, name);
    }

    protected void onProgramBind() {
    }

    /**
     * Any name absent from the shaders yields -1. Uniform uploads to -1 do nothing in GL, so a
     * subclass shader may omit colour or alpha.
     */
    protected boolean onProgramCreated() {
        muMVPMatrixHandle = getUniformLocation("MATRIX_MVP");
        maPositionHandle = getAttribLocation("a_position");
        maTextureHandle = getAttribLocation("a_texCoord");
        maColorHandle = getAttribLocation("a_color");
        muColorHandle = getUniformLocation("u_color");
        muAlphaHandle = getUniformLocation("u_alpha");
        return true;
    }

    public void uniformAlpha(float alpha) {
        GLES20.glUniform1f(muAlphaHandle, alpha);
    }

    public void uniformColor(float[] rgba) {
        GLES20.glUniform4fv(muColorHandle, 1, rgba, 0);
    }

    /**
     * Colour from 0..255 components, premultiplied.
     */
    public void uniformColor(int a, int r, int g, int b) {
        // Premultiplies alpha: a = 128, r = 255 gives alpha ≈ 0.502 and red ≈ 1.0 × 0.502 ≈ 0.502.
        float alpha = a / 255.0f;
        GLES20.glUniform4f(muColorHandle, r / 255.0f * alpha, g / 255.0f * alpha, b / 255.0f * alpha, alpha);
    }

    public void glVertexPointer(int size, int type, boolean normalized, int stride, Buffer buffer) {
        // Rewinds the buffer so GL reads from element 0 whatever its previous position. The buffer
        // is read at draw time, so it must stay unchanged until the draw call.
        buffer.position(0);
        GLES20.glVertexAttribPointer(maPositionHandle, size, type, normalized, stride, buffer);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
    }

    public void glTexCoordPointer(int size, int type, boolean normalized, int stride, Buffer buffer) {
        buffer.position(0);
        GLES20.glVertexAttribPointer(maTextureHandle, size, type, normalized, stride, buffer);
        GLES20.glEnableVertexAttribArray(maTextureHandle);
    }

    public void glDisableVertexPointer() {
        GLES20.glDisableVertexAttribArray(maPositionHandle);
    }

    public void glDisableCoordPointer() {
        GLES20.glDisableVertexAttribArray(maTextureHandle);
    }

    /**
     * Stored sources are compiled only when id is 0, so this affects a program only before its
     * first bind or after destroy.
     */
    public void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    public void setVertexShader(String vertexShader) {
        mVertexShader = vertexShader;
    }

}
