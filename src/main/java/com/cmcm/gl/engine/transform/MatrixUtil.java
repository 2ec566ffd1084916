/*
 * Builds per-node model matrices that stretch a 100 by 100 grid mesh over a target rectangle and
 * sends a final matrix to a shader; the default paths read SharedMeshes.unitQuad, so initShared
 * must have run.
 */
package com.cmcm.gl.engine.transform;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.mesh.GridMesh;
import com.cmcm.gl.engine.mesh.SharedMeshes;
import com.cmcm.gl.engine.pooled.BaseNode;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;

public class MatrixUtil {
    public static void computeSpriteMatrix(GridMesh quad, float[] baseMatrix, int mapIndex, BaseNode quadParams, float minx, float miny, float maxx, float maxy) {
        quadParams.program = quad;
        // Starts from the 16 floats of baseMatrix at mapIndex, moves to (minx, -miny) and scales
        // by target size over mesh size; a 50 by 200 rectangle gives sx 0.5 and sy 2.
        System.arraycopy(baseMatrix, mapIndex, quadParams.localMatrix, 0, 16);
        float w = maxx - minx;
        float h = maxy - miny;
        float sx = w / quad.getWidth();
        float sy = h / quad.getHeight();
        Matrix.translateM(quadParams.localMatrix, 0, minx, -miny, 0);
        Matrix.scaleM(quadParams.localMatrix, 0, sx, sy, 1.0F);
        // Elements 0 and 5 are the base x and y scales, so these are the on-screen width and
        // height that ClipHelper uses for the rectangle.
        quadParams.offsetX = baseMatrix[mapIndex + 0] * w;
        quadParams.offsetY = baseMatrix[mapIndex + 5] * h;
    }

    public static void applyMvpMatrix(float[] matrix, ShaderProgram shader) {
        // Replaces the caller's matrix with projection times matrix before the upload, and the
        // shader's program must be the one in use.
        Matrix.multiplyMM(matrix, 0, MatrixConstants.projectionMatrix, 0, matrix, 0);
        GLES20.glUniformMatrix4fv(shader.muMVPMatrixHandle, 1, false, matrix, 0);
    }

    public static void setOrthoMatrix(float[] matrix, float minx, float miny, float maxx, float maxy) {
        android.opengl.Matrix.setIdentityM(matrix, 0);
        float sx = (maxx - minx) / SharedMeshes.unitQuad.getWidth();
        float sy = (maxy - miny) / SharedMeshes.unitQuad.getHeight();
        android.opengl.Matrix.translateM(matrix, 0, minx, -miny, 0.0F);
        android.opengl.Matrix.scaleM(matrix, 0, sx, sy, 1.0F);
    }

    public static void computeDefaultMatrix(float[] baseMatrix, int mapIndex, BaseNode properties, float minx, float miny, float maxx, float maxy) {
        computeSpriteMatrix(SharedMeshes.unitQuad, baseMatrix, mapIndex, properties, minx, miny, maxx, maxy);
    }
}
