/*
 * Runnable that loads one ad image URL. A null or empty URL fails at once with "url is null". Any
 * other URL is fetched through the shared ImageCacheManager, and an ImageLoadCallback passes the
 * result back to the same callback.
 */
package com.telbenex.launcher.theme.ads;

import android.text.TextUtils;

import com.telbenex.image.cache.ImageCacheManager;

class ImageLoadTask implements Runnable {

    final AdLoadListener owner;
    final String url;
    final com.cmcm.adsdk.AdLoadListener callback;

    ImageLoadTask(AdLoadListener owner_, String url_, com.cmcm.adsdk.AdLoadListener callback_) {
        owner = owner_;
        url = url_;
        callback = callback_;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onLoadError("url is null");
            }
        } else {
            ImageCacheManager.getInstance().loadImage(url, new ImageLoadCallback(this));
        }
    }

}
