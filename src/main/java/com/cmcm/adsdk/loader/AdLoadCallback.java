/*
 * Callback contract for reporting a batch of ads, a single ad, or an error message.
 */
package com.cmcm.adsdk.loader;

import com.cmcm.ads.api.Ad;

import java.util.List;

public interface AdLoadCallback {
    public void onAdsLoaded(final List ads);
    public void onAdLoaded(final Ad ad);
    public void onAdError(String errorMessage);
}
