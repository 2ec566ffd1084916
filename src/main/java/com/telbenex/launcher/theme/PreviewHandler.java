package com.telbenex.launcher.theme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread messages of the preview; 0: the theme is loaded, the demo starts.
 */
class PreviewHandler extends Handler {

    static final int MSG_THEME_LOADED = 0;

    final PreviewActivity activity;

    PreviewHandler(PreviewActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_THEME_LOADED) {
            activity.startScrollAnimation(0);
        }
    }
}
