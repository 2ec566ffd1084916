/*
 * Exponential ease-out 1 - 2^(-10p): 0 at p 0 and about 0.999 at p 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class ExpoEaseOut implements Interpolator2 {

    @Override
    public float interpolate(float progress) {
        return (float) (-Math.pow(2, -10 * progress) + 1);
    }

}
