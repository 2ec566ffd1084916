/*
 * Doubles progress and joins two quarter circles: the first half rises slowly to 0.5. The second
 * half is shifted to [-1, 0], rises quickly, then flattens to 1.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class CircEaseInOut implements Interpolator2 {

    @Override
    public float interpolate(float progress) {
        progress = progress * 2.f;
        if (progress < 1) {
            return (float) (-0.5 * (Math.sqrt(1 - progress * progress) - 1));

        } else {
            progress = progress - 2.f;
            return (float) (0.5 * (Math.sqrt(-progress * progress + 1) + 1));
        }
    }

}
