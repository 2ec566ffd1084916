/*
 * Elastic ease-in: a sine wave with a period of 0.3 in progress, whose amplitude grows as 2^(10(p
 * - 1)), ending at exactly 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class ElasticEaseIn implements Interpolator2 {

    @Override
    public float interpolate(float progress) {
        // Elastic curve with unit change; period and amplitude fall back to their defaults.
        float a = 0, p = 0, s;
        // Forces an exact 0 at the start, where the formula would give about -0.0005.
        if (progress == 0) return 0;
        if ((progress /= 1) == 1) return 1;
        if (p == 0) {
            p = 1 * .3f;
        }
        if (a == 0 || a < Math.abs(1)) {
            a = 1;
            s = p / 4;
        } else {
            s = (float) ((p / (2 * Math.PI)) * Math.asin(1 / a));
        }
        return (float) -(a * Math.pow(2, 10 * (progress -= 1)) * Math.sin((progress * 1 - s) * (2 * Math.PI) / p));
    }

}
