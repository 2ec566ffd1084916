/*
 * Update callback for the lava scene's root group. It aims turnSmoother at the scroll percentage
 * mapped to degrees, copies both smoothers into the root's rotation, then steps them.
 */
package com.engine.parser.fire;

import com.engine.parser.filter.NextAngleCommand;
import com.engine.parser.widget.DrawStartCallback;

/**
 * 1、绕中心旋转
 */
class RotateUpdater extends DrawStartCallback {

    final FireLavaScene lava;

    RotateUpdater(FireLavaScene v) {
        lava = v;
    }

    @Override
    public void dispatchDrawStart() {
        float percent = lava.getPrecent() * 360f;
        // Example: getPrecent 0.5 gives 180, which is passed through nearestAngle together with
        // the current turn value.
        float next = NextAngleCommand.nearestAngle(lava.turnSmoother.getValue(), percent);
        lava.turnSmoother.setTargetValue(next);

        lava.rootGroup.getRotation().x = lava.tiltSmoother.getValue();
        lava.rootGroup.getRotation().y = lava.turnSmoother.getValue();

        // Stepping after the copy means each draw shows the previous step's values.
        lava.turnSmoother.step();
        lava.tiltSmoother.step();
    }
}
