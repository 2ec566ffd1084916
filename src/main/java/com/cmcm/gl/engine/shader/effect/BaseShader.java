package com.cmcm.gl.engine.shader.effect;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;

/**
 * Material program of 3D objects: besides the standard handles it binds the model-view matrices,
 * the normals and the light direction. Scene objects call the shader hooks.
 */
public class BaseShader extends ShaderProgram {
    public int muMVMatrixHandle = -1;
    public int muITMVMatrixHandle = -1;
    public int maNormalHandle = -1;
    public int muLightDirHandle = -1;
    /** raw resources holding the sources, 0 when the sources are given as strings */
    protected int vertexResId;
    protected int fragmentResId;

    public BaseShader() {
    }

    public BaseShader(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public BaseShader(int vertexResId, int fragmentResId) {
        this.vertexResId = vertexResId;
        this.fragmentResId = fragmentResId;
    }

    @Override
    protected boolean onProgramCreated() {
        super.onProgramCreated();
        muMVMatrixHandle = getUniformLocation("MATRIX_MV");
        muITMVMatrixHandle = getUniformLocation("MATRIX_IT_MV");
        maNormalHandle = getAttribLocation("a_normal");
        muLightDirHandle = getUniformLocation("u_lightDir");
        onShaderCreated();
        return true;
    }

    /**
     * Called once the program is linked: look up the shader's own handles here.
     */
    public void onShaderCreated() {
    }

    /**
     * Called when an object is drawn with this shader, after its standard attributes are bound.
     */
    public void onShaderBind(SceneObject object) {
    }

    /**
     * Called after the object is drawn with this shader.
     */
    public void onShaderUnbind() {
    }
}
