/*
 * Builds a transform translated by 3, 4, 5 and feeds it to a CameraController whose eye matches a
 * default engine Camera. In that case applyMatrix writes the transform into currentMatrix
 * unchanged. After the eye's z moves to 500, the controller switches to look-at, and currentMatrix
 * becomes the final matrix times the base matrix times the transform.
 */
package com.engine.parser.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.view.Camera;
import com.cmcm.gl.engine.matrix.MatrixConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scripts' camera: the engine's own eye draws through the given transform; any other eye
 * re-projects the transform through its look-at matrix.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void onlyACameraOtherThanTheEnginesLooksAt() {
        // The shared matrices, and the screen size used for them, are set up before any camera is
        // built.
        MatrixConstants.init();
        ScreenMetrics.setSize(720, 1280);
        float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        Matrix.translateM(transform, 0, 3, 4, 5);

        CameraController camera = new CameraController();
        Camera engineCamera = new Camera();
        camera.setCameraX(engineCamera.getPosition().x);
        camera.setCameraY(engineCamera.getPosition().y);
        camera.setCameraZ(engineCamera.getPosition().z);
        camera.setCameraTargetX(engineCamera.getTarget().x);
        camera.setCameraTargetY(engineCamera.getTarget().y);
        // updateMatrix decides whether look-at is used, so it runs after the camera values are set
        // and before the check.
        camera.updateMatrix();
        assertFalse(camera.isUseLookAt());
        camera.applyMatrix(transform);
        // Zero tolerance: the transform must come through untouched.
        assertArrayEquals(transform, MatrixConstants.currentMatrix, 0f);

        // Any eye position different from the engine's turns look-at on.
        camera.setCameraZ(500);
        camera.updateMatrix();
        assertTrue(camera.isUseLookAt());
        camera.applyMatrix(transform);
        float[] expected = new float[16];
        // The expected value is built in the same order as the controller: base times transform
        // first, then the final look-at matrix on the left.
        Matrix.multiplyMM(expected, 0, MatrixConstants.baseMatrix, 0, transform, 0);
        Matrix.multiplyMM(expected, 0, camera.getFinalMatrix(), 0, expected, 0);
        // A small tolerance absorbs float rounding in the two products.
        assertArrayEquals(expected, MatrixConstants.currentMatrix, 1e-4f);
    }
}
