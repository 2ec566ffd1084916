/*
 * On each draw, this pins the dock's bottom plane at a screen-scaled height above the base line
 * and turns it about z by a fixed step.
 */
package com.engine.parser.fire;

import com.engine.parser.widget.DrawStartCallback;
import com.engine.parser.widget.SizedWidget2;

/**
 * 2、底板，移动并转动
 */
class DockScrollUpdater extends DrawStartCallback {

    final TiltDockScene theme;
    final SizedWidget2 plane;
    private float rotation = 0;
    private float offsetY;

    DockScrollUpdater(TiltDockScene v, SizedWidget2 model) {
        theme = v;
        plane = model;
        offsetY = theme.engine.getScreen().scaleValue(250);
    }

    @Override
    public void dispatchDrawStart() {
        plane.getPosition().y = (theme.engine.getScreen().getBaseY() + offsetY);
        // The angle is applied before the decrement, so draws show 0, -0.3, -0.6 and so on; it is
        // never wrapped and reaches -360 after 1200 draws.
        plane.getRotation().z = rotation;
        rotation -= 0.3f;
    }
}
