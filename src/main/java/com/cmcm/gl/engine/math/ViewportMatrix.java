package com.cmcm.gl.engine.math;

import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.MatrixConstants;

/**
 * Size of the GL viewport; on resize it rebuilds the global projection and screen matrices.
 */
public class ViewportMatrix {
    /** camera distance in surface sizes */
    private static final float CAMERA_DISTANCE = 1.5f;
    private final float[] tmpProjection = new float[16];
    private final float[] tmpView = new float[16];
    private int width;
    private int height;

    public ViewportMatrix() {
    }

    public void setViewport(int width, int height) {
        this.width = width;
        this.height = height;
        // pixels (x right, y down as negative y) seen by a camera above the surface centre:
        // the z = 0 plane maps one unit to one pixel, depth gets perspective
        float distance = CAMERA_DISTANCE * Math.max(width, height);
        float near = distance / 10.0f;
        float scale = near / distance;
        Matrix.frustumM(tmpProjection, 0, -width / 2.0f * scale, width / 2.0f * scale,
                -height / 2.0f * scale, height / 2.0f * scale, near, distance * 10.0f);
        Matrix.setIdentityM(tmpView, 0);
        Matrix.translateM(tmpView, 0, -width / 2.0f, height / 2.0f, -distance);
        Matrix.multiplyMM(MatrixConstants.screenMatrix, 0, tmpProjection, 0, tmpView, 0);
        System.arraycopy(MatrixConstants.screenMatrix, 0, MatrixConstants.projectionMatrix, 0, 16);
        // centred orthographic projection
        Matrix.orthoM(MatrixConstants.orthoProjection, 0, -width / 2.0f, width / 2.0f,
                -height / 2.0f, height / 2.0f, -distance, distance);
        MatrixConstants.resetFrame();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
