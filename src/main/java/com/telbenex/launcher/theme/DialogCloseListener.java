/*
 * Dismisses the activity's set-wallpaper dialog on a tap of its close button. previewDialog must
 * already exist before any click arrives.
 */
package com.telbenex.launcher.theme;

import android.view.View;

/**
 * "Close" of the set-wallpaper dialog.
 */
class DialogCloseListener implements View.OnClickListener {

    final PreviewActivity activity;

    DialogCloseListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.previewDialog.dismiss();
    }
}
