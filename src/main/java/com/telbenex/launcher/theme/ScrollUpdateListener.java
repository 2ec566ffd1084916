package com.telbenex.launcher.theme;

import android.animation.ValueAnimator;

/**
 * The fake finger draws a heart over the scene, a quarter of the screen wide each way;
 * this step draws the upper left half of the heart, from its top centre out to the left.
 */
class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PreviewActivity activity;

    ScrollUpdateListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float x = (Float) animation.getAnimatedValue();
        float unit = activity.quarterWidth;
        activity.moveCursor(x, activity.computeCurve(x / unit, true) * unit);
    }
}
