/*
 * Wraps one SDK interstitial for a placement and forwards its loaded, failed, clicked, shown and
 * closed callbacks to an app-level listener. The callbacks are dropped while no listener is set.
 * Building the holder also initialises the image cache and installs an AdLoadListener as the SDK's
 * ad loader, so ad images load through the app's cache. Callers load, check isReady, show, and
 * finally destroy.
 */
package com.telbenex.launcher.theme.ads;

import android.content.Context;

import com.cmcm.adsdk.AdManager;
import com.cmcm.adsdk.interstitial.InterstitialAd;
import com.telbenex.image.cache.ImageCacheManager;

public class InterstitialAdHolder implements com.cmcm.adsdk.interstitial.InterstitialAdListener {
    private InterstitialAdListener listener;

    private InterstitialAd interstitialAd;


    public InterstitialAdHolder(Context context, String placementId) {
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setListener(this);
        ImageCacheManager.init(context.getApplicationContext());
        // AdManager.setAdLoader is called statically, so each new holder registers a fresh loader.
        AdManager.setAdLoader(new AdLoadListener(this));
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(int i) {
        // The SDK's error code is dropped, so the app listener learns only that loading failed.
        if (listener != null)
            listener.onAdFailed();
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }


    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }


    @Override
    public void onAdShown() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    public void showAd() {
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }
    }


    /**
     * The listener is cleared before the ad is destroyed, so callbacks raised during teardown do
     * not reach the app.
     */
    public void destroy() {
        listener = null;
        interstitialAd.destroy();
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public String getPlacement() {
        return interstitialAd.getPlacementId();
    }

}
