/*
 * Mirror of the back ease-in: with q = p - 1 it returns q²((s + 1)q + s) + 1, which is 0 at p 0,
 * rises past 1 and settles at 1 at p 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class BackEaseOut implements Interpolator2 {
    private float overshoot = EasingConstants.overshoot;

    public BackEaseOut() {
        super();
    }

    public BackEaseOut(float overShoot) {
        super();
        this.overshoot = overShoot;
    }

    /**
     * progress is in [0, 1]
     */
    @Override
    public float interpolate(float progress) {

        progress -= 1f;
        return (progress * progress * ((overshoot + 1) * progress + overshoot) + 1);
    }
}
