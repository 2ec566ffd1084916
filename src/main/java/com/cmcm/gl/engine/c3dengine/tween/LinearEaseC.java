/*
 * Returns progress unchanged, so the tween moves at a constant rate.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class LinearEaseC implements Interpolator2 {

    @Override
    public float interpolate(float progress) {
        return progress;
    }
}
