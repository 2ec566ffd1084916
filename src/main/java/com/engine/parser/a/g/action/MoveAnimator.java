/*
 * Shifts the node's position by a fixed per-axis delta on each update until the base animator
 * reports finished. The first reset with reversed set rebases the deltas on the node's current
 * position.
 */
package com.engine.parser.a.g.action;

/**
 * Keyframe for animating object movement changes
 * 
 */
public class MoveAnimator extends RepeatAnimator {
    private float deltaX;
    private float deltaY;
    private float deltaZ;

    public MoveAnimator(float x, float y, float z, int duration, int repeat,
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
            // The float cast avoids integer division. For example, a delta of 10, a duration of 5
            // and x at 20 give 10 - 4 = 6 per update.
            deltaX -= node.getPosition().x / (float) duration;
            deltaY -= node.getPosition().y / (float) duration;
            deltaZ -= node.getPosition().z / (float) duration;
            // Clearing the flag stops a later reset from subtracting the position a second time.
            reversed = false;
        }
    }

    @Override
    public void update() {
        if (paused || isFinished()) {
            return;
        }

        node.getPosition().x += deltaX;
        node.getPosition().y += deltaY;
        node.getPosition().z += deltaZ;

        super.update();
    }
}
