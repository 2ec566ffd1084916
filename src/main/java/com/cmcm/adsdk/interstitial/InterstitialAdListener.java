/*
 * Events of one InterstitialAd: loaded, failed with a code, clicked, shown and closed.
 */
package com.cmcm.adsdk.interstitial;

public interface InterstitialAdListener {

    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();

    void onAdShown();

    void onAdClosed();
}
