/*
 * Joins two back curves at p 0.5 by doubling progress, both using overshoot times 1.525. The first
 * half dips below zero, then climbs to 0.5; the second half mirrors it, overshooting before
 * reaching 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class BackEaseInOut implements Interpolator2 {

    private float overshoot = EasingConstants.overshoot;
    private float scaledOvershoot;

    public BackEaseInOut() {
        super();
        scaledOvershoot = overshoot * 1.525f;
    }

    public BackEaseInOut(float overShoot) {
        super();
        this.overshoot = overShoot;
        this.scaledOvershoot = overshoot * 1.525f;
    }

    /**
     * progress is in [0, 1]
     */
    @Override
    public float interpolate(float progress) {
        float ret = 0;
        progress *= 2f;
        if (progress < 1) {
            ret = (float) (0.5 * progress * progress * (progress * (scaledOvershoot + 1) - scaledOvershoot));
        } else {
            // Moves the doubled progress into [-1, 0], so p 1 gives 0.5 × (0 + 2) = 1.
            progress -= 2f;
            ret = (float) (0.5 * (progress * progress * (progress * (scaledOvershoot + 1) + scaledOvershoot) + 2));
        }
        return ret;
    }
}
