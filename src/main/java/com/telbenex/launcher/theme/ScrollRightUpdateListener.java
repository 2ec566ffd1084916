package com.telbenex.launcher.theme;

/**
 * The fake finger draws a heart over the scene, a quarter of the screen wide each way;
 * this step draws the lower right half, from the tip out to the right (the same lower curve).
 */
class ScrollRightUpdateListener extends ScrollReturnUpdateListener {

    ScrollRightUpdateListener(PreviewActivity activity) {
        super(activity);
    }
}
