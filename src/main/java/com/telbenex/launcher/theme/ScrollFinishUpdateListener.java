package com.telbenex.launcher.theme;

/**
 * The fake finger draws a heart over the scene, a quarter of the screen wide each way;
 * this step draws the upper right half, back to the top centre (the same upper curve).
 */
class ScrollFinishUpdateListener extends ScrollUpdateListener {

    ScrollFinishUpdateListener(PreviewActivity activity) {
        super(activity);
    }
}
