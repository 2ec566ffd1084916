/*
 * Grows or shrinks the node's scale by a fixed per-axis delta on each update that is not paused or
 * finished. The first reset with reversed set subtracts the current scale, spread over the
 * duration, from the deltas.
 */
package com.engine.parser.a.g.action;

/**
 * Keyframe for image scaling
 * 
 */
public class ScaleAnimator extends RepeatAnimator {
    private float deltaX;
    private float deltaY;
    private float deltaZ;

    public ScaleAnimator(float x, float y, float z, int duration, int repeat,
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
            // For example, a delta of 0.5, a duration of 10 and scale x at 1 give 0.5 - 0.1 = 0.4
            // per update.
            deltaX -= node.getScale().x / (float) duration;
            deltaY -= node.getScale().y / (float) duration;
            deltaZ -= node.getScale().z / (float) duration;
            reversed = false;
        }
    }

    @Override
    public void update() {
        if (paused || isFinished()) {
            return;
        }

        node.getScale().x += deltaX;
        node.getScale().y += deltaY;
        node.getScale().z += deltaZ;

        super.update();
    }
}
