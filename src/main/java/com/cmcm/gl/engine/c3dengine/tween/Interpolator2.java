package com.cmcm.gl.engine.c3dengine.tween;

/**
 * Interpolator applied to tweening.
 *
 */
public interface Interpolator2 {
    /**
     * @param progress value between 0 and 1 indicating the tween step to interpolate.
     * @return The interpolated value.
     */
    float interpolate(float progress);
}
