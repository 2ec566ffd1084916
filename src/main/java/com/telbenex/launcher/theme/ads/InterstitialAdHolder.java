package com.telbenex.launcher.theme.ads;

import android.content.Context;

import com.cmcm.adsdk.e_2;
import com.cmcm.adsdk.interstitial.b;
import com.telbenex.image.cache.f;

public class InterstitialAdHolder implements com.cmcm.adsdk.interstitial.a_2 {
    private InterstitialAdListener listener;

    private b interstitialAd;


    public InterstitialAdHolder(Context context, String placementId) {
        interstitialAd = new b(context, placementId);
        interstitialAd.a(this);
        f.a(context.getApplicationContext());
        e_2.a(new AdLoadListener(this));
    }

    @Override
    public void a() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void a(int i) {
        if (listener != null)
            listener.onAdFailed();
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }


    @Override
    public void b() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }


    @Override
    public void c() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public void d() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.b();
        }
    }

    public void showAd() {
        if (interstitialAd != null) {
            interstitialAd.c();
        }
    }


    public void destroy() {
        listener = null;
        interstitialAd.f();
    }

    public boolean isReady() {
        return interstitialAd.d();
    }

    public String getPlacement() {
        return interstitialAd.e();
    }

}
