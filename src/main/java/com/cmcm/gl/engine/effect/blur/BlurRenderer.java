/*
 * Runs a two-stage blur between a pair of framebuffers. First the source texture is drawn with the
 * first shader into the front framebuffer, which has the back texture attached. Then the back
 * texture is drawn with the second shader into the back framebuffer, which has the front texture
 * attached, so the result ends in the front texture. Both stages draw the shared flipped quad,
 * scaled to the target size with a copy of the screen matrix, and the default framebuffer is bound
 * again at the end.
 */
package com.cmcm.gl.engine.effect.blur;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.framebuffer.FrameBufferElement;
import com.cmcm.gl.engine.mesh.GridMesh;
import com.cmcm.gl.engine.mesh.SharedMeshes;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.engine.effect.blur2.SizedEffect;

import static android.opengl.GLES20.*;

/**
 * 模糊渲染
 */
public class BlurRenderer {
    private static final String TAG_BLUR = "TAG_BLUR";
    /**
     * Static scratch arrays are shared by every call, so blur is meant for one thread at a time.
     */
    private static int[] viewport = new int[4];
    private static float[] matrix = new float[16];

    /**
     * 执行模糊效果
     *
     * @param sbxy
     *          第一个Effect
     * @param sbx
     *          第二个Effect
     * @param sourceTextureId
     *          资源纹理ID
     * @param front
     *          前景
     * @param back
     *          背景
     * @param width
     *          宽度
     * @param height
     *          高度
     */
    public static void blur(
            SizedEffect sbxy,
            SizedEffect sbx,
            int sourceTextureId,
            FrameBufferElement front,
            FrameBufferElement back,
            int width, int height) {
        glGetIntegerv(GL_VIEWPORT, viewport, 0);

        Matrix.setIdentityM(matrix, 0);
        // Multiplying by identity leaves a copy of the screen matrix here, so the later translate
        // and scale do not touch MatrixConstants.screenMatrix.
        Matrix.multiplyMM(matrix, 0, MatrixConstants.screenMatrix, 0, matrix, 0);
        glEnable(GL_CULL_FACE);

        // Each factor is the target size divided by the unit quad's size, which stretches the quad
        // to width by height.
        float preScaleX = width / SharedMeshes.unitQuad.getWidth();
        float preScaleY = height / SharedMeshes.unitQuad.getHeight();

        GridMesh gridMesh = SharedMeshes.flipQuad;
        gridMesh.upload();

        int systemUiPx = GLEngine.getInstance().getRenderer().getRenderState().getHeight();

        // Translate comes before scale on the matrix, so the vertices are scaled first and the
        // offset of systemUiPx minus height is not scaled.
        Matrix.translateM(matrix, 0, 0, -(systemUiPx - height), 0);
        Matrix.scaleM(matrix, 0, preScaleX, preScaleY, 1);

        ShaderHelper.assertGlError(BlurRenderer.TAG_BLUR);

        glBindFramebuffer(GL_FRAMEBUFFER, front.getFramebufferId());

        // The back texture is the colour output of the front framebuffer, so this first stage
        // writes into back's texture.
        glFramebufferTexture2D(
                GL_FRAMEBUFFER,
                GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D,
                back.getTextureId(),
                0);

        glClear(GL_COLOR_BUFFER_BIT);

        ShaderHelper.assertGlError(
                BlurRenderer.TAG_BLUR,
                back.getTextureId(),
                front.getFramebufferId());

        sbxy.bind();

        sbxy.onSizeChanged(0, width, height);

        drawQuad(sbxy, matrix, sourceTextureId, gridMesh);

        ShaderHelper.assertGlError(BlurRenderer.TAG_BLUR);

        glBindFramebuffer(GL_FRAMEBUFFER, back.getFramebufferId());

        glFramebufferTexture2D(
                GL_FRAMEBUFFER,
                GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D,
                front.getTextureId(),
                0);

        glClear(GL_COLOR_BUFFER_BIT);

        sbx.bind();

        sbx.onSizeChanged(1, width, height);

        // The second stage samples the texture the first stage wrote, so the two stages must run
        // in this order.
        drawQuad(sbx, matrix, back.getTextureId(), gridMesh);

        ShaderHelper.assertGlError(
                BlurRenderer.TAG_BLUR,
                back.getFramebufferId(),
                front.getTextureId());
        // Rebinds the default framebuffer so that later drawing goes to the window surface.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    private static void drawQuad(
            ShaderProgram program,
            float[] matrix,
            int sourceTextureId, GridMesh mesh) {
        // Positions, texture coordinates and indices come from the mesh's buffer objects, so
        // pointer offsets are 0. Each array buffer can be unbound once its pointer is set.
        glUniformMatrix4fv(program.muMVPMatrixHandle, 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextureId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getVertexVbo());
        GLES20.glEnableVertexAttribArray(program.maPositionHandle);
        GLES20.glVertexAttribPointer(program.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0 );
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getTexVbo());
        GLES20.glVertexAttribPointer(program.maTextureHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(program.maTextureHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.getIndexVbo());
        // Indices are 16-bit, and getIndexLimit gives how many of them are drawn as triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getIndexLimit(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        // Both attribute arrays are disabled afterwards, so a later draw using other handles does
        // not read these pointers.
        GLES20.glDisableVertexAttribArray(program.maPositionHandle);
        GLES20.glDisableVertexAttribArray(program.maTextureHandle);
    }
}
