/*
 * Checks MatrixConstants' pixel-to-clip-space projection and its model-view stack. project
 * multiplies a point by a column-major 4x4 with Matrix.multiplyMV and divides x and y by w. The
 * stack is the flat array modelViewStack, with stackOffset indexing the current 16-float matrix.
 * The state is static, so each test calls init first.
 */
package com.cmcm.gl.engine.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import com.cmcm.gl.engine.math.ViewportMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixConstantsTest {

    private static float[] project(float[] m, float x, float y, float z) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, m, 0, new float[]{x, y, z, 1}, 0);
        // Perspective divide by w gives the normalized device x and y.
        return new float[]{out[0] / out[3], out[1] / out[3]};
    }

    @Test
    public void screenMatrixMapsPixelCornersToClipSpace() {
        MatrixConstants.init();
        ViewportMatrix viewport = new ViewportMatrix();
        // The assertions below rely on screenMatrix matching this 480 x 800 viewport.
        viewport.setViewport(480, 800);
        assertEquals(800, viewport.getHeight());

        // pixels: x right, y down as negative y
        assertArrayEquals(new float[]{-1, 1}, project(MatrixConstants.screenMatrix, 0, 0, 0), 1e-5f);
        // The bottom-right pixel corner, y negated, maps to (1, -1); its midpoint (240, -400) maps
        // to the centre.
        assertArrayEquals(new float[]{1, -1}, project(MatrixConstants.screenMatrix, 480, -800, 0), 1e-5f);
        assertArrayEquals(new float[]{0, 0}, project(MatrixConstants.screenMatrix, 240, -400, 0), 1e-5f);
        // a point nearer the camera (z > 0) moves away from the centre: perspective
        float[] near = project(MatrixConstants.screenMatrix, 480, 0, 100);
        assertEquals(true, near[0] > 1);
        // the frame starts from the projection
        assertArrayEquals(MatrixConstants.projectionMatrix, MatrixConstants.currentMatrix, 0f);
    }

    @Test
    public void modelViewStackRestoresTheParentOnPop() {
        MatrixConstants.init();
        MatrixConstants.translate(10, 0, 0);
        float[] parent = new float[16];
        // Saves the top matrix, which holds only the translation, before push.
        System.arraycopy(MatrixConstants.modelViewStack, MatrixConstants.stackOffset, parent, 0, 16);

        MatrixConstants.push();
        // push moves the offset on by one 16-float matrix.
        assertEquals(16, MatrixConstants.stackOffset);
        MatrixConstants.rotate(90, 0, 0, 1);
        MatrixConstants.scale(2, 2, 2);
        float[] child = project(offsetMatrix(), 1, 0, 0);
        // Trace for (1, 0, 0): scale by 2 gives (2, 0), rotating 90 degrees about z gives (0, 2),
        // and the parent's translation gives (10, 2). So the pushed level starts from a copy of
        // the parent.
        assertArrayEquals(new float[]{10, 2}, child, 1e-5f);

        MatrixConstants.pop();
        assertEquals(0, MatrixConstants.stackOffset);
        float[] top = new float[16];
        System.arraycopy(MatrixConstants.modelViewStack, 0, top, 0, 16);
        // The child's rotate and scale wrote only the second slot, so slot 0 is unchanged.
        assertArrayEquals(parent, top, 0f);
    }

    @Test(expected = IllegalStateException.class)
    public void popOfTheRootIsRefused() {
        MatrixConstants.init();
        // The root level is at offset 0, where pop throws IllegalStateException.
        MatrixConstants.pop();
    }

    /**
     * Copies the current top matrix out of the stack so project can take it on its own.
     */
    private static float[] offsetMatrix() {
        float[] m = new float[16];
        System.arraycopy(MatrixConstants.modelViewStack, MatrixConstants.stackOffset, m, 0, 16);
        return m;
    }
}
