package com.telbenex.launcher.theme.ads;

import android.annotation.TargetApi;
import android.os.Build;

import com.cmcm.adsdk.m;
import com.cmcm.adsdk.n;
import com.telbenex.util.w;

class AdLoadListener implements n {

    final InterstitialAdHolder owner;

    AdLoadListener(InterstitialAdHolder owner_) {
        owner = owner_;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void a(String url, boolean flag, m responseListener) {

    }

    @Override
    public void a(String url) {

    }

    @Override
    public void a(String url, boolean flag, com.cmcm.adsdk.a_2 imageCallback) {
        w.c(new ImageLoadTask(this, url, imageCallback));
    }
}
