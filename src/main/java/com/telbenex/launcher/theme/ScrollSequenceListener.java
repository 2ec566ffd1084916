package com.telbenex.launcher.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of one pass of the demo: the next pass, or after the last one the set-wallpaper dialog
 * (once). A pass stopped by the user (touch, activity stopped) ends the demo without the dialog.
 */
class ScrollSequenceListener extends AnimatorListenerAdapter {

    final PreviewActivity activity;
    final int loop;

    ScrollSequenceListener(PreviewActivity activity, int loop) {
        this.activity = activity;
        this.loop = loop;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.animationCancelled) {
            activity.animationCancelled = false;
            activity.animating = false;
            activity.fadeOutCursor();
        } else if (loop + 1 < PreviewActivity.SCROLL_STEPS) {
            activity.startScrollAnimation(loop + 1);
        } else {
            activity.animating = false;
            if (!activity.dialogShown) {
                activity.showDialog();
            }
        }
    }
}
