/*
 * Turns the light background about z by 0.2 on each draw. The background is not added to dockRoot;
 * TiltDockScene draws it separately.
 */
package com.engine.parser.fire;

import com.cmcm.gl.engine.math.Vector3;
import com.engine.parser.widget.DrawStartCallback;
import com.engine.parser.widget.SizedWidget2;

/**
 * 1、让背景星光缓慢转动
 */
class LightBackgroundUpdater extends DrawStartCallback {

    final TiltDockScene theme;
    final SizedWidget2 lightBackground;

    LightBackgroundUpdater(TiltDockScene t, SizedWidget2 model) {
        theme = t;
        lightBackground = model;
    }

    @Override
    public void dispatchDrawStart() {
        Vector3 v3 = lightBackground.getRotation();
        float f = v3.z;
        // The sum is computed in double and cast back to float; the angle is never wrapped and
        // reaches 360 after 1800 draws.
        v3.z = (float) (f + 0.2);
    }
}
