/*
 * Back ease-in curve p²((s + 1)p - s) with overshoot s, which defaults to the shared constant: it
 * dips below zero first, with p 0.5 giving about -0.088, then ends at 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class BackEaseIn implements Interpolator2 {

    private float overshoot = EasingConstants.overshoot;

    public BackEaseIn() {
        super();
    }

    public BackEaseIn(float overShoot) {
        super();
        this.overshoot = overShoot;
    }

    /**
     * progress is in [0, 1]
     */
    @Override
    public float interpolate(float progress) {
        float ret = progress * progress * ((overshoot + 1) * progress - overshoot);
        return ret;
    }
}
