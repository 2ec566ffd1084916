/*
 * sin(π + 3π/2 × p) starts at 0, drops to -1 at p 1/3, is back at 0 at 2/3, then rises to 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class SineEase implements Interpolator2 {

    private final static double threePiHalves = 3.0 * Math.PI / 2.0;
    private final static double pi = Math.PI;

    @Override
    public float interpolate(float progress) {

        return (float) Math.sin(pi + threePiHalves * progress);
    }
}
