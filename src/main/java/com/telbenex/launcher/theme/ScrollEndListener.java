package com.telbenex.launcher.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * A pass of the demo ends: the fake finger lifts and fades out.
 */
class ScrollEndListener extends AnimatorListenerAdapter {

    final PreviewActivity activity;

    ScrollEndListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.fadeOutCursor();
    }
}
