package com.cmcm.gl.engine.matrix;

import android.opengl.GLES20;

import com.cmcm.gl.engine.math.Vector3;

/**
 * 4x4 matrix helpers over android.opengl.Matrix; 3x3 graphics matrices to and from 4x4.
 */
public class MatrixUtils {
    private static final float[] sTemp = new float[16];
    private static final float[] sResult = new float[16];
    private static final float[] sValues = new float[9];
    private static final int[] sViewport = new int[4];

    public static void translate(float[] m, float x, float y, float z) {
        android.opengl.Matrix.translateM(m, 0, x, y, z);
    }

    public static void scale(float[] m, float x, float y, float z) {
        android.opengl.Matrix.scaleM(m, 0, x, y, z);
    }

    /**
     * Rotates by the degrees in rotation.x, .y, .z about the x, y and z axes, in that order.
     */
    public static void rotate(float[] m, Vector3 rotation) {
        rotate(m, sTemp, rotation);
    }

    public static void rotate(float[] m, float[] tmp, Vector3 rotation) {
        if (rotation.x != 0) {
            android.opengl.Matrix.setRotateM(tmp, 0, rotation.x, 1, 0, 0);
            multiply(m, tmp);
        }
        if (rotation.y != 0) {
            android.opengl.Matrix.setRotateM(tmp, 0, rotation.y, 0, 1, 0);
            multiply(m, tmp);
        }
        if (rotation.z != 0) {
            // y is flipped on screen, so a clockwise view rotation is negative about z
            android.opengl.Matrix.setRotateM(tmp, 0, -rotation.z, 0, 0, 1);
            multiply(m, tmp);
        }
    }

    private static void multiply(float[] m, float[] r) {
        android.opengl.Matrix.multiplyMM(sResult, 0, m, 0, r, 0);
        System.arraycopy(sResult, 0, m, 0, 16);
    }

    /**
     * 3x3 graphics matrix to a 4x4 GL matrix (column major).
     */
    public static float[] toFloatArray(android.graphics.Matrix matrix, float[] out) {
        matrix.getValues(sValues);
        android.opengl.Matrix.setIdentityM(out, 0);
        out[0] = sValues[android.graphics.Matrix.MSCALE_X];
        out[1] = sValues[android.graphics.Matrix.MSKEW_Y];
        out[3] = sValues[android.graphics.Matrix.MPERSP_0];
        out[4] = sValues[android.graphics.Matrix.MSKEW_X];
        out[5] = sValues[android.graphics.Matrix.MSCALE_Y];
        out[7] = sValues[android.graphics.Matrix.MPERSP_1];
        out[12] = sValues[android.graphics.Matrix.MTRANS_X];
        out[13] = sValues[android.graphics.Matrix.MTRANS_Y];
        out[15] = sValues[android.graphics.Matrix.MPERSP_2];
        return out;
    }

    /**
     * 4x4 GL matrix (column major) to a 3x3 graphics matrix, dropping z.
     */
    public static void toMatrix(float[] m, android.graphics.Matrix out) {
        sValues[android.graphics.Matrix.MSCALE_X] = m[0];
        sValues[android.graphics.Matrix.MSKEW_Y] = m[1];
        sValues[android.graphics.Matrix.MPERSP_0] = m[3];
        sValues[android.graphics.Matrix.MSKEW_X] = m[4];
        sValues[android.graphics.Matrix.MSCALE_Y] = m[5];
        sValues[android.graphics.Matrix.MPERSP_1] = m[7];
        sValues[android.graphics.Matrix.MTRANS_X] = m[12];
        sValues[android.graphics.Matrix.MTRANS_Y] = m[13];
        sValues[android.graphics.Matrix.MPERSP_2] = m[15];
        out.setValues(sValues);
    }

    /**
     * Projects the origin through m: pixels from the centre of the current viewport (y up).
     */
    public static float[] projectOrigin(float[] m) {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, sViewport, 0);
        float w = m[15] != 0 ? m[15] : 1.0f;
        return new float[]{m[12] / w * sViewport[2] / 2.0f, m[13] / w * sViewport[3] / 2.0f};
    }
}
