/*
 * Applies a fixed alpha change to the node on each update that is not paused or finished, keeps
 * the result within 0 to 255, and then runs the base update.
 */
package com.engine.parser.a.g.action;

/**
 * Keyframe for animating transparency
 * 
 */
public class AlphaAnimator extends RepeatAnimator {
    private float alphaDelta;

    public AlphaAnimator(float value, int duration, int repeat) {
        this.alphaDelta = value;
        this.duration = duration;
        this.repeatCount = repeat;
    }

    @Override
    public void update() {
        if (paused || isFinished()) {
            return;
        }

        float alpha = node.getAlpha() + alphaDelta;
        // For example, an alpha of 250 with a delta of 10 gives 260, which is clamped to 255.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        node.setAlpha(alpha);

        super.update();
    }

}
