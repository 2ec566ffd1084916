/*
 * When each demo pass starts, this fades the fake-finger image in over 200 ms. It also begins a
 * simulated touch in the theme's input state at that image's position on screen.
 */
package com.telbenex.launcher.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.engine.parser.theme.InputState;

/**
 * A pass of the demo starts: the fake finger shows and touches the screen where it is.
 */
class ScrollStartListener extends AnimatorListenerAdapter {

    final PreviewActivity activity;

    ScrollStartListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.cursorImage.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200);
        activity.cursorImage.startAnimation(anim);
        int[] location = new int[2];
        // getLocationOnScreen fills in the x and then the y of the image's top-left corner. The
        // touch therefore begins at that corner, not at the image's centre.
        activity.cursorImage.getLocationOnScreen(location);
        InputState.startTouch(location[0], location[1]);
        InputState.setMoved(true);
    }
}
