package com.telbenex.launcher.theme;

import android.view.View;

/**
 * "Set" of the set-wallpaper dialog: the system's preview of this live wallpaper opens.
 */
class DialogConfirmListener implements View.OnClickListener {

    final PreviewActivity activity;

    DialogConfirmListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreviewConfig.getInstance().applyWallpaper(activity);
        activity.previewDialog.dismiss();
    }
}
