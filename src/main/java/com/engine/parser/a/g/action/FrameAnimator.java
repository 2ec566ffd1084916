/*
 * Plays a list of RepeatAnimator steps one after another. On each update, if there is no current
 * step or it has finished, the next list entry becomes current and is handed to the node through
 * addAnimator, so the node drives that step's frames. When the list is used up, checkLoop decides
 * whether to wrap to index 0 for another pass or to end. An index of -1 marks the whole sequence
 * done.
 */
package com.engine.parser.a.g.action;

import java.util.ArrayList;

/**
 * Animator that plays back a series of animation objects from list
 * 
 */
public class FrameAnimator extends RepeatAnimator {
    // The actions
    private RepeatAnimator current;
    private int index;
    private ArrayList actions;

    public FrameAnimator(ArrayList actions) {
        this.actions = actions;

        reset();
    }

    public FrameAnimator(ArrayList actions, int repeatCount) {
        this(actions);
        this.repeatCount = repeatCount;
    }

    @Override
    public void reset() {
        super.reset();

        current = null;
        index = 0;
    }

    @Override
    public void update() {
        if (paused || isFinished()) {
            return;
        }

        if (current == null || current.isFinished()) {
            // Advance to new animator

            if (index < actions.size()) {
                // The cast means every entry must be a RepeatAnimator, because its isFinished is
                // what moves the sequence on.
                current = (RepeatAnimator) actions.get(index);

                index++;

                if (node != null) {
                    node.addAnimator(current);
                }
            } else {
                // checkLoop returns 0 to start another pass, or -1 once repeats are used up (via
                // notifyDone), which isFinished reads as done.
                index = checkLoop();
            }
        }
    }

    /**
     * Adds a delay to our animation (wait)
     * 
     * @param duration delay in frames
     */
    public void prependDelay(int duration) {
        if (duration > 0) {
            RepeatAnimator action = RepeatAnimator.wait((float) duration);
            // Position 0 makes the wait the first step of each pass.
            actions.add(0, action);
        }
    }

    @Override
    public boolean isFinished() {
        return index == -1;
    }

    public ArrayList getActions() {
        return actions;
    }
}
