/*
 * Lets theme scripts move a look-at camera and re-projects drawing transforms through it. Script
 * commands reach invoke, which routes them to setters and getters for the eye position and target,
 * converting dp values to pixels on the way in and back to dp on the way out. Each setter only
 * marks the state dirty. updateMatrix later rebuilds the view and the combined projection-view
 * matrices, and decides whether the custom camera is in use by comparing it with the engine's own
 * Camera. applyMatrixWithAlpha then uses that decision either to pass a transform through
 * unchanged or to multiply it by the combined matrix before it reaches MatrixConstants.
 */
package com.engine.parser.core;

import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.view.Camera;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.engine.parser.filter.DimenUtils;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class CameraController implements ScriptFunction {
    private static final String CMD_SET_CAMERA_X = "setCameraX";
    private static final String CMD_SET_CAMERA_Y = "setCameraY";
    private static final String CMD_SET_CAMERA_Z = "setCameraZ";
    private static final String CMD_SET_CAMERA_TARGET_X = "setCameraTargetX";
    private static final String CMD_SET_CAMERA_TARGET_Y = "setCameraTargetY";
    private static final String CMD_SET_CAMERA_TARGET_Z = "setCameraTargetZ";
    private static final String CMD_GET_CAMERA_X = "getCameraX";
    private static final String CMD_GET_CAMERA_Y = "getCameraY";
    private static final String CMD_GET_CAMERA_Z = "getCameraZ";
    private static final String CMD_GET_CAMERA_TARGET_X = "getCameraTargetX";
    private static final String CMD_GET_CAMERA_TARGET_Y = "getCameraTargetY";
    private static final String CMD_GET_CAMERA_TARGET_Z = "getCameraTargetZ";

    private static final String CMD_SET_CAMERA_DP_X = "setCameraDpX";
    private static final String CMD_SET_CAMERA_DP_Y = "setCameraDpY";
    private static final String CMD_SET_CAMERA_DP_Z = "setCameraDpZ";
    private static final String CMD_SET_CAMERA_TARGET_DP_X = "setCameraTargetDpX";
    private static final String CMD_SET_CAMERA_TARGET_DP_Y = "setCameraTargetDpY";
    private static final String CMD_SET_CAMERA_TARGET_DP_Z = "setCameraTargetDpZ";
    private static final String CMD_GET_CAMERA_DP_X = "getCameraDpX";
    private static final String CMD_GET_CAMERA_DP_Y = "getCameraDpY";
    private static final String CMD_GET_CAMERA_DP_Z = "getCameraDpZ";
    private static final String CMD_GET_CAMERA_TARGET_DP_X = "getCameraTargetDpX";
    private static final String CMD_GET_CAMERA_TARGET_DP_Y = "getCameraTargetDpY";
    private static final String CMD_GET_CAMERA_TARGET_DP_Z = "getCameraTargetDpZ";

    /**
     * Only updateMatrix sets this, so it stays false until the first updateMatrix after a setter;
     * until then, transforms pass through unchanged.
     */
    private boolean useLookAt = false;
    /**
     * The eye starts at (0, 0, 2000), the target at the origin and the up vector at +Y, so an
     * unchanged camera looks down the negative Z axis from 2000 units away.
     */
    private Vector3 cameraPos = new Vector3(0f, 0f, 2000f);
    private Vector3 cameraTarget = new Vector3(0f, 0f, 0f);
    private Vector3 cameraUp = new Vector3(0f, 1f, 0f);
    /**
     * Every setter raises this and updateMatrix clears it, so several setter calls between updates
     * cost one matrix rebuild.
     */
    private boolean dirty = false;
    private float[] viewMatrix = new float[16];
    /**
     * Scratch buffer that every look-at pass of applyMatrixWithAlpha overwrites; its contents mean
     * something only right after that call.
     */
    private float[] mvpMatrix = new float[16];
    /**
     * Projection times view, meaningful only while useLookAt is true; getFinalMatrix returns this
     * same array, so holders of it see later rebuilds.
     */
    private float[] finalMatrix = new float[16];
    private int viewIndex = 0;
    /** the engine's default eye and look-at point */
    private final Camera engineCamera = new Camera();


    public float getCameraX() {
        return cameraPos.x;
    }

    /**
     * Dispatches a script command by name. The constant is the receiver of equals, so a null name
     * falls through and returns null like any unknown name. Setters read values[0], so they need
     * at least one argument, and they return null; getters ignore values.
     */
    @Override
    public CommandValue invoke(String name, CommandValue... values) {
        if (CMD_SET_CAMERA_X.equals(name)) {
            setCameraX(values[0].floatValue);
        } else if (CMD_SET_CAMERA_Y.equals(name)) {
            setCameraY(values[0].floatValue);
        } else if (CMD_SET_CAMERA_Z.equals(name)) {
            setCameraZ(values[0].floatValue);
        } else if (CMD_SET_CAMERA_TARGET_X.equals(name)) {
            setCameraTargetX(values[0].floatValue);
        } else if (CMD_SET_CAMERA_TARGET_Y.equals(name)) {
            setCameraTargetY(values[0].floatValue);
        } else if (CMD_SET_CAMERA_TARGET_Z.equals(name)) {
            setCameraTargetZ(values[0].floatValue);
        } else if (CMD_GET_CAMERA_X.equals(name)) {
            return new CommandValue(getCameraX());
        } else if (CMD_GET_CAMERA_Y.equals(name)) {
            return new CommandValue(getCameraY());
        } else if (CMD_GET_CAMERA_Z.equals(name)) {
            return new CommandValue(getCameraZ());
        } else if (CMD_GET_CAMERA_TARGET_X.equals(name)) {
            return new CommandValue(getCameraTargetX());
        } else if (CMD_GET_CAMERA_TARGET_Y.equals(name)) {
            return new CommandValue(getCameraTargetY());
        } else if (CMD_GET_CAMERA_TARGET_Z.equals(name)) {
            return new CommandValue(getCameraTargetZ());
        } else if (CMD_SET_CAMERA_DP_X.equals(name)) {
            // The dp setters store pixels: DimenUtils.dpToPx converts the argument first, so the
            // stored position uses the same units as the plain setters.
            setCameraX(DimenUtils.dpToPx(values[0].floatValue));
        } else if (CMD_SET_CAMERA_DP_Y.equals(name)) {
            setCameraY(DimenUtils.dpToPx(values[0].floatValue));
        } else if (CMD_SET_CAMERA_DP_Z.equals(name)) {
            setCameraZ(DimenUtils.dpToPx(values[0].floatValue));
        } else if (CMD_SET_CAMERA_TARGET_DP_X.equals(name)) {
            setCameraTargetX(DimenUtils.dpToPx(values[0].floatValue));
        } else if (CMD_SET_CAMERA_TARGET_DP_Y.equals(name)) {
            setCameraTargetY(DimenUtils.dpToPx(values[0].floatValue));
        } else if (CMD_SET_CAMERA_TARGET_DP_Z.equals(name)) {
            setCameraTargetZ(DimenUtils.dpToPx(values[0].floatValue));
        } else if (CMD_GET_CAMERA_DP_X.equals(name)) {
            // Reverses the conversion, so a value set with setCameraDpX reads back through
            // getCameraDpX as the same dp, up to float rounding.
            return new CommandValue(DimenUtils.pxToDp(getCameraX()));
        } else if (CMD_GET_CAMERA_DP_Y.equals(name)) {
            return new CommandValue(DimenUtils.pxToDp(getCameraY()));
        } else if (CMD_GET_CAMERA_DP_Z.equals(name)) {
            return new CommandValue(DimenUtils.pxToDp(getCameraZ()));
        } else if (CMD_GET_CAMERA_TARGET_DP_X.equals(name)) {
            return new CommandValue(DimenUtils.pxToDp(getCameraTargetX()));
        } else if (CMD_GET_CAMERA_TARGET_DP_Y.equals(name)) {
            return new CommandValue(DimenUtils.pxToDp(getCameraTargetY()));
        } else if (CMD_GET_CAMERA_TARGET_DP_Z.equals(name)) {
            return new CommandValue(DimenUtils.pxToDp(getCameraTargetZ()));
        }

        return null;
    }

    public void setCameraX(float value) {
        cameraPos.x = value;
        dirty = true;
    }

    public void applyMatrix(float[] mTransMatrix) {
        applyMatrixWithAlpha(mTransMatrix, 255.0F);
    }

    /**
     * Relies on useLookAt from the latest updateMatrix, so call updateMatrix after changing the
     * camera and before this method for the change to take effect.
     */
    public void applyMatrixWithAlpha(float[] mTransMatrix, float alpha) {
        if (mTransMatrix != null) {
            // with a custom look-at camera, re-project the transform through it
            if (isUseLookAt()) {
                // Computes final * (base * transform): the transform is first combined with
                // MatrixConstants.baseMatrix, then with projection-view, and this product replaces
                // the plain transform handed to setTransform.
                Matrix.multiplyMM(mvpMatrix, 0, MatrixConstants.baseMatrix, 0, mTransMatrix, 0);
                Matrix.multiplyMM(mvpMatrix, 0, getFinalMatrix(), 0, mvpMatrix, 0);
                MatrixConstants.setTransform(mvpMatrix, alpha);
            } else {
                MatrixConstants.setTransform(mTransMatrix, alpha);
            }
        } else {
            // A null transform means the engine's current matrix is reprojected in place; without
            // look-at, this branch leaves it untouched.
            if (isUseLookAt()) {
                Matrix.multiplyMM(mvpMatrix, 0, MatrixConstants.baseMatrix, 0, MatrixConstants.currentMatrix, 0);
                Matrix.multiplyMM(mvpMatrix, 0, getFinalMatrix(), 0, mvpMatrix, 0);
                // Copies all 16 floats back, so MatrixConstants.currentMatrix now holds the
                // reprojected matrix.
                System.arraycopy(mvpMatrix, 0, MatrixConstants.currentMatrix, 0, 16);
            }
        }
    }

    public float getCameraY() {
        return cameraPos.y;
    }

    public void setCameraY(float value) {
        cameraPos.y = value;
        dirty = true;
    }

    public float getCameraZ() {
        return cameraPos.z;
    }

    public void setCameraZ(float value) {
        cameraPos.z = value;
        dirty = true;
    }

    public float getCameraTargetX() {
        return cameraTarget.x;
    }

    public void setCameraTargetX(float value) {
        cameraTarget.x = value;
        dirty = true;
    }

    public float getCameraTargetY() {
        return cameraTarget.y;
    }

    public void setCameraTargetY(float value) {
        cameraTarget.y = value;
        dirty = true;
    }

    public float getCameraTargetZ() {
        return cameraTarget.z;
    }

    public void setCameraTargetZ(float value) {
        this.cameraTarget.z = value;
        dirty = true;
    }

    public boolean isUseLookAt() {
        return useLookAt;
    }

    /**
     * Returns at once unless a setter has run since the last rebuild.
     */
    public void updateMatrix() {
        if (dirty) {
            dirty = false;
            Vector3 cameraPosInEngine = engineCamera.getPosition();
            Vector3 cameraTargetInEngine = engineCamera.getTarget();
            // The look-at matrix is built only when the eye or the target differs from the engine
            // camera's; if both match, useLookAt turns false and transforms go through unchanged.
            if (!cameraPosInEngine.isSameAs(cameraPos) || !cameraTargetInEngine.isSameAs(cameraTarget)) {
                Matrix.setLookAtM(viewMatrix, 0, cameraPos.x, cameraPos.y, cameraPos.z, cameraTarget.x, cameraTarget.y, cameraTarget.z, cameraUp.x, cameraUp.y, cameraUp.z);
                // The combined matrix uses MatrixConstants.projectionMatrix as it stands now; a
                // later change to that projection shows up only after another setter marks the
                // state dirty.
                Matrix.multiplyMM(finalMatrix, 0, MatrixConstants.projectionMatrix, 0, viewMatrix, 0);
                useLookAt = true;
            } else {
                useLookAt = false;
            }
        }
    }

    public float[] getFinalMatrix() {
        return finalMatrix;
    }
}
