/*
 * Quarter-circle ease-in 1 - sqrt(1 - p²): 0 at p 0 and 1 at p 1, slow at the start.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class CircEaseIn implements Interpolator2 {

    @Override
    public float interpolate(float progress) {
        return (float) -(Math.sqrt(-progress * progress + 1) - 1);
    }

}
