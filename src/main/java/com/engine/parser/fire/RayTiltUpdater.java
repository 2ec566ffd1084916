/*
 * On each draw of the sphere, applies yaw plus sensor tilt about x and pitch about y, then updates
 * yaw and pitch for the next draw using one of three modes.
 */
package com.engine.parser.fire;

import com.engine.parser.widget.DrawStartCallback;

/**
 * 3、产生火圈
 */
class RayTiltUpdater extends DrawStartCallback {
    final LightRayScene theme;

    RayTiltUpdater(LightRayScene v) {
        theme = v;
    }

    @Override
    public void dispatchDrawStart() {
        //左右联动
        theme.lightSphere.getRotation().x = theme.yaw
                + theme.tiltSmoother.getCurrent();
        theme.lightSphere.getRotation().y = theme.pitch;

        //2、产生火圈
        if (theme.horizontalDrag) {
            float dx = theme.engine.getScreen().getTouchX() - theme.engine.getScreen().getDownX();     //当前x-原先x的距离
            float dy = theme.engine.getScreen().getTouchY() - theme.engine.getScreen().getDownY();     //当前y-原先y的距离
            float rx = dx / theme.engine.getScreen().getWidth();
            float ry = dy / theme.engine.getScreen().getHeight();
            theme.yaw = theme.touchYaw + ry * 360f;
            theme.pitch = theme.touchPitch + rx * 360f;
        } else if (theme.verticalDrag) {
            // Example: scroll progress 0.25 past the saved start adds 90 to pitch.
            float dy = theme.engine.getScrollState().getProgress() - theme.touchStart;
            theme.pitch = theme.touchPitch + dy * 360;
        } else {
            theme.pitch += 0.3f;
            theme.yaw += (0f - theme.yaw) * 0.2f;
        }
    }
}
