package com.cmcm.ads.api;

/**
 * Listener of one ad request.
 */
public interface AdEvent {

    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked(Ad ad);
}
