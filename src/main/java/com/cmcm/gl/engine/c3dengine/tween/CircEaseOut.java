/*
 * Quarter-circle ease-out sqrt(1 - (p - 1)²): steep from 0, flattening as it reaches 1 at p 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class CircEaseOut implements Interpolator2 {

    @Override
    public float interpolate(float progress) {
        progress = progress - 1;
        return (float) Math.sqrt((1 - progress * progress));
    }

}
