/*
 * Doubles progress and joins two exponential halves that meet at 0.5 when p is 0.5. The ends come
 * out at about 0.0005 and 0.9995 rather than exactly 0 and 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class ExpoEaseInOut implements Interpolator2 {

    @Override
    public float interpolate(float progress) {
        float finalout;
        progress = progress * 2.f;
        if (progress < 1) {
            finalout = (float) (0.5 * Math.pow(2, 10 * (progress - 1)));
        } else {
            finalout = (float) (0.5 * (-Math.pow(2, -10 * (progress - 1)) + 2));
        }
        return finalout;
    }

}
