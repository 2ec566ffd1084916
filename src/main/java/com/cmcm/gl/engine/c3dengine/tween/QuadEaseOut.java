/*
 * Quadratic ease-out 1 - (1 - p)²: fast at first, slowing towards 1; p 0.5 gives 0.75.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class QuadEaseOut implements Interpolator2 {

    @Override
    public float interpolate(float progress) {
        return 1 - (1 - progress) * (1 - progress);
    }
}
