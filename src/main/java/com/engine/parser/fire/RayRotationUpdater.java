/*
 * On each draw of the ray model, applies the stored rotation plus sensor tilt. While rayDragging
 * is set, it then recomputes that rotation from the finger's offset from the touch-down point.
 */
package com.engine.parser.fire;

import com.engine.parser.widget.DrawStartCallback;

/**
 * 2、太阳发出光
 */
class RayRotationUpdater extends DrawStartCallback {

    final LightRayScene theme;

    RayRotationUpdater(LightRayScene v) {
        theme = v;
    }

    @Override
    public void dispatchDrawStart() {
        // update properties
        theme.lightRayModel.getRotation().x = theme.rayYaw
                + theme.tiltSmoother.getCurrent();
        theme.lightRayModel.getRotation().y = theme.rayPitch;

        if (theme.rayDragging) {
            float dx = theme.engine.getScreen().getTouchX() - theme.engine.getScreen().getDownX();
            float dy = theme.engine.getScreen().getTouchY() - theme.engine.getScreen().getDownY();
            // Offsets are relative to screen size: moving down by half the screen height adds 180
            // to rayYaw, and a full-width move right adds 360 to rayPitch.
            float rx = dx / theme.engine.getScreen().getWidth();
            float ry = dy / theme.engine.getScreen().getHeight();
            // The rotation was already set above, so these new angles appear at the next draw.
            theme.rayYaw = theme.rayTouchYaw + ry * 360f;
            theme.rayPitch = theme.rayTouchPitch + rx * 360f;
        }
    }

}
