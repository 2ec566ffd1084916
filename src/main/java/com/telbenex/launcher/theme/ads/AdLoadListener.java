/*
 * Lets the ad SDK load its images through the app. Only the overload that takes the SDK's
 * AdLoadListener does any work: it passes the URL and callback to an ImageLoadTask through
 * UiThread.post. The ResponseListener overload and cancelLoad have empty bodies.
 */
package com.telbenex.launcher.theme.ads;

import android.annotation.TargetApi;
import android.os.Build;

import com.cmcm.adsdk.AdLoader;
import com.cmcm.adsdk.ResponseListener;
import com.telbenex.util.UiThread;

class AdLoadListener implements AdLoader {

    final InterstitialAdHolder owner;

    AdLoadListener(InterstitialAdHolder owner_) {
        owner = owner_;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void loadAd(String url, boolean flag, ResponseListener responseListener) {

    }

    @Override
    public void cancelLoad(String url) {

    }

    @Override
    public void loadAd(String url, boolean flag, com.cmcm.adsdk.AdLoadListener imageCallback) {
        UiThread.post(new ImageLoadTask(this, url, imageCallback));
    }
}
