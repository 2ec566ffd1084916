/*
 * Wraps a loaded AdImpl for the prefetch cache. It copies the request parameters into its report
 * parameters and passes id, expiry, ad object, title and source checks through to the wrapped ad.
 */
package com.cmcm.adsdk.feed;

import android.content.Context;

import com.cmcm.adsdk.core.AdImpl;

import java.util.Map;

/**
 * An ad of the AdPrefetcher cache: the loaded ad with the request's parameters.
 */
public class CachedAd extends AdImpl {

    private final Context context;
    private final AdImpl ad;

    public CachedAd(Context context, AdPrefetcher prefetcher, Map params, AdImpl ad) {
        this.context = context;
        this.ad = ad;
        // Request values are stored as strings, and a null becomes "". The wrapped ad's own
        // parameters are added after them, so they win on a shared key: a request "pkg" of null
        // gives "", then the ad's "pkg" replaces it.
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                reportParams.put(key, value == null ? "" : value.toString());
            }
        }
        reportParams.putAll(ad.getReportParams());
    }

    @Override
    public String getAdId() {
        return ad.getAdId();
    }

    @Override
    public boolean isExpired() {
        return ad.isExpired();
    }

    @Override
    public Object getAdObject() {
        return ad.getAdObject();
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public boolean isBaidu() {
        return ad.isBaidu();
    }
}
