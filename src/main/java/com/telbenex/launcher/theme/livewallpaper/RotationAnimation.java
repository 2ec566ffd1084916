/*
 * Effect that keeps a plane at a fixed y and spins it about z by a set total angle. prepare resets
 * position, scale and angle; update turns interpolated progress into the angle.
 */
package com.telbenex.launcher.theme.livewallpaper;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.engine.parser.zoom.InterpolatedEffect;

public class RotationAnimation extends InterpolatedEffect {

    private float angle = 0.0f;
    private float totalRotation;
    private float baseY;


    public RotationAnimation(float rotation, float verticalOffset) {
        totalRotation = rotation;
        baseY = verticalOffset;
    }


    @Override
    public void prepare(GridPlane avatar) {
        avatar.position().x = 0;
        avatar.position().y = baseY;
        avatar.position().z = 0;
        avatar.scale().set(1.0f, 1.0f, 1.0f);
        angle = 0.0f;
    }


    @Override
    public void update(GridPlane avatar, float t) {
        // interpolator is the interpolator inherited from the base effect
        angle = (interpolator.getInterpolation(t) * totalRotation) % totalRotation;

        // Because of the modulo, full progress wraps to 0. With -360, an interpolated 0.5 gives
        // -180, but 1.0 gives 0, which is the same pose as -360.
        avatar.rotation().z = angle;
    }
}
