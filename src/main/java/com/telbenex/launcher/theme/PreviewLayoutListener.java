package com.telbenex.launcher.theme;

import android.view.View;

import com.cmcm.gl.view.GLViewTreeObserver.OnGlobalLayoutListener;

/**
 * First layout of the preview: the layers have their places, the info panel shows; then it is
 * no longer needed.
 */
class PreviewLayoutListener implements OnGlobalLayoutListener {

    final PreviewActivity activity;

    PreviewLayoutListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.scrollContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.scrollContainer.scrollTo(0, 0);
        if (activity.infoPanel != null) {
            activity.infoPanel.setVisibility(View.VISIBLE);
        }
    }
}
