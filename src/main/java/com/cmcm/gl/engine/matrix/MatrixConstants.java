package com.cmcm.gl.engine.matrix;

import android.opengl.Matrix;

import com.cmcm.gl.engine.math.Color2;

/**
 * Global GL matrix state: projection/screen matrices of the surface and the model-view stack.
 */
public class MatrixConstants {
    private static final int STACK_DEPTH = 32;

    /** projection of the surface, rebuilt by ViewportMatrix on resize */
    public static final float[] projectionMatrix = new float[16];
    /** maps pixels (x right, y down as negative y) to clip space */
    public static final float[] screenMatrix = new float[16];
    /** orthographic projection centred on the surface */
    public static final float[] orthoProjection = new float[16];
    public static final float[] identityMatrix = new float[16];
    /** matrix the model-view is drawn through (projection, or a transform set by setTransform) */
    public static final float[] currentMatrix = new float[16];
    /** inverse of the default current matrix */
    public static final float[] baseMatrix = new float[16];
    public static final float[] mvpMatrix = new float[16];
    public static final float[] modelViewStack = new float[16 * STACK_DEPTH];
    public static int stackOffset = 0;
    /** alpha (0..255) of the transform set by setTransform */
    private static float currentAlpha = 255.0f;

    public static void init() {
        Matrix.setIdentityM(identityMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(screenMatrix, 0);
        Matrix.setIdentityM(orthoProjection, 0);
        Matrix.setIdentityM(baseMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
        resetFrame();
    }

    /**
     * Starts a frame: empty model-view stack, current matrix = projection.
     */
    public static void resetFrame() {
        stackOffset = 0;
        Matrix.setIdentityM(modelViewStack, 0);
        System.arraycopy(projectionMatrix, 0, currentMatrix, 0, 16);
        Matrix.invertM(baseMatrix, 0, projectionMatrix, 0);
        currentAlpha = 255.0f;
    }

    public static void push() {
        if (stackOffset + 16 >= modelViewStack.length) {
            throw new IllegalStateException("matrix stack overflow");
        }
        System.arraycopy(modelViewStack, stackOffset, modelViewStack, stackOffset + 16, 16);
        stackOffset += 16;
    }

    public static void pop() {
        if (stackOffset == 0) {
            throw new IllegalStateException("matrix stack underflow");
        }
        stackOffset -= 16;
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(modelViewStack, stackOffset, x, y, z);
    }

    public static void rotate(float degrees, float x, float y, float z) {
        if (degrees != 0) {
            Matrix.rotateM(modelViewStack, stackOffset, degrees, x, y, z);
        }
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(modelViewStack, stackOffset, x, y, z);
    }

    /**
     * Draws what follows through the given matrix with the given alpha (0..255).
     */
    public static void setTransform(float[] m, float alpha) {
        System.arraycopy(m, 0, currentMatrix, 0, 16);
        currentAlpha = alpha;
    }

    /**
     * Applies an alpha (0..255) times the current transform alpha to a colour.
     */
    public static void setAlpha(float alpha, Color2 color) {
        color.alpha = Math.round(alpha * currentAlpha / 255.0f);
        color.applyAlpha(1.0f);
    }
}
