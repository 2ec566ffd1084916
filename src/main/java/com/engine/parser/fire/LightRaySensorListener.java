/*
 * Applies the same reading-to-angle mapping as the other sensor listeners, here targeting
 * LightRayScene.tiltSmoother, which is added to the x rotation of the sphere and the ray.
 */
package com.engine.parser.fire;

import com.engine.parser.core.SensorSubscriber;

class LightRaySensorListener extends SensorSubscriber {

    final LightRayScene theme;

    LightRaySensorListener(LightRayScene v) {
        theme = v;
    }

    @Override
    public void onSensorChanged(float[] values) {
        if (values != null) {
            float x = values[1];
            float y = values[2];

            // Negative x is raised to 0; when y is negative, x is further raised to at least 9.
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                if (x < 9f) {
                    x = 9f;
                }
            }

            // A y of exactly 0 takes the second branch without the raise to 9, so x = 0 there
            // gives -88.02; x = 12 with y > 0 gives -19.98.
            float angle;
            if (y > 0) {
                angle = (9.78f - x) * 90f / 10f;
            } else {
                angle = (x - 9.78f) * 90f / 10f;
            }

            theme.tiltSmoother.setTarget(angle);

        }
    }
}
