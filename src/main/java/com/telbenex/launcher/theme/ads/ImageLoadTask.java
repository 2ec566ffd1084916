package com.telbenex.launcher.theme.ads;

import android.text.TextUtils;

import com.telbenex.image.cache.f;

class ImageLoadTask implements Runnable {

    final AdLoadListener owner;
    final String url;
    final com.cmcm.adsdk.a_2 callback;

    ImageLoadTask(AdLoadListener owner_, String url_, com.cmcm.adsdk.a_2 callback_) {
        owner = owner_;
        url = url_;
        callback = callback_;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.a("url is null");
            }
        } else {
            f.a().b(url, new ImageLoadCallback(this));
        }
    }

}
