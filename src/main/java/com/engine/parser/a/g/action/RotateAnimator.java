/*
 * Follows the same pattern for the node's rotation. Reset may rebase the deltas once, and each
 * update that is not paused or finished adds them to the rotation before the base update runs.
 */
package com.engine.parser.a.g.action;

/**
 * Keyframe for animating object rotation changes
 * 
 */
public class RotateAnimator extends RepeatAnimator {
    private float deltaX;
    private float deltaY;
    private float deltaZ;

    public RotateAnimator(float x, float y, float z, int duration, int repeat,
                          boolean reversed) {
        this.deltaX = x;
        this.deltaY = y;
        this.deltaZ = z;
        this.duration = duration;
        this.repeatCount = repeat;
        this.reversed = reversed;
    }

    @Override
    public void reset() {
        super.reset();

        // If flagged, turn the target values into deltas from the current value
        if (reversed) {
            // For example, a delta of 90, a duration of 30 and rotation x at 60 give 90 - 2 = 88
            // per update.
            deltaX -= node.getRotation().x / (float) duration;
            deltaY -= node.getRotation().y / (float) duration;
            deltaZ -= node.getRotation().z / (float) duration;
            // Once the flag is false, further resets leave the deltas unchanged, so repeated
            // resets give the same result.
            reversed = false;
        }
    }

    @Override
    public void update() {
        if (paused || isFinished()) {
            return;
        }

        node.getRotation().x += deltaX;
        node.getRotation().y += deltaY;
        node.getRotation().z += deltaZ;

        super.update();
    }
}
