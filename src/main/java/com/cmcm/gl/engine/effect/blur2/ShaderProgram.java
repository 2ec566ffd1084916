package com.cmcm.gl.engine.effect.blur2;

import android.opengl.GLES20;

import com.cmcm.gl.engine.shader.ShaderHelper;

/**
 * Utility class for shader handling
 */
public abstract class ShaderProgram {
    public int id;
    private String mVertexShader;

    private String mFragmentShader;

    public ShaderProgram() {

    }

    public ShaderProgram(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public boolean bind() {
        if (id == 0) {
            id = ShaderHelper
                    .createProgram(mVertexShader, mFragmentShader);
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
        }
    }

    protected int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(id, name);
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(id, name);
    }

    protected abstract void onProgramBind();

    protected abstract boolean onProgramCreated();

    public void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    public void setVertexShader(String vertexShader) {
        mVertexShader = vertexShader;
    }

}
