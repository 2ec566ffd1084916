package com.cmcm.gl.engine.c3dengine.view;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.math.Vector3;

/**
 * The engine's default eye and look-at point: the camera of the surface projection
 * (ViewportMatrix), above the surface centre at 1.5 surface sizes, looking down -z.
 */
public class Camera {
    private static final float CAMERA_DISTANCE = 1.5f;
    private final Vector3 position = new Vector3();
    private final Vector3 target = new Vector3();

    public Vector3 getPosition() {
        position.set(ScreenMetrics.width / 2f, -ScreenMetrics.height / 2f,
                CAMERA_DISTANCE * Math.max(ScreenMetrics.width, ScreenMetrics.height));
        return position;
    }

    public Vector3 getTarget() {
        target.set(ScreenMetrics.width / 2f, -ScreenMetrics.height / 2f, 0);
        return target;
    }
}
