/*
 * Runs at the start of each dock-root draw. It turns the scroll percentage plus the touch-driven
 * yaw into a yaw target, then steps both smoothers and copies them into the root's rotation.
 */
package com.engine.parser.fire;

import com.engine.parser.filter.NextAngleCommand;
import com.engine.parser.widget.DrawStartCallback;

/**
 * 3、平滑旋转
 */
class DockTiltUpdater extends DrawStartCallback {

    final TiltDockScene theme;

    DockTiltUpdater(TiltDockScene v) {
        theme = v;
    }

    @Override
    public void dispatchDrawStart() {
        float percent = (theme.getPrecent() * 360f);
        // Example: getPrecent 0.25 and currentYaw 30 give 90 + 30 = 120.
        float next = theme.currentYaw + percent;
        float f = NextAngleCommand.nearestAngle(theme.yawSmoother.getCurrent(),
                next);
        theme.yawSmoother.setTarget(f);
        // Each smoother is stepped before it is read, so the rotation uses this frame's smoothed
        // value.
        theme.yawSmoother.step();
        theme.dockRoot.getRotation().y = theme.yawSmoother.getCurrent();

        //3、左右倾斜根节点
        theme.pitchSmoother.step();
        theme.dockRoot.getRotation().x = theme.pitchSmoother.getCurrent();

    }
}
