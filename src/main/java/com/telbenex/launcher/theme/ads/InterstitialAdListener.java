package com.telbenex.launcher.theme.ads;

/**
 * App-level callback of {@link InterstitialAdHolder}.
 */
public interface InterstitialAdListener {

    void onAdLoaded();

    void onAdFailed();

    void onAdClicked();

    void onAdShown();

    void onAdClosed();
}
