/*
 * Base class of ad network adapters. Subclasses give error-code mapping, source, cache time and
 * priority, and start loads, while this class checks for a placement id and forwards results to
 * the AdLoadCallback set through setAdListener.
 */
package com.cmcm.adsdk.loader;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.AdFormat;

import java.util.Map;

/**
 * Base of the network adapters: checks the request extras and hands results to the AdLoadCallback.
 */
public abstract class BaseAdapter2 {

    protected AdLoadCallback adListener;

    public abstract int getErrorCode(int code, String errorMessage);

    public abstract String getAdPrefix(String s);

    public abstract String getSource();

    public abstract long getCacheTime();

    public abstract int getPriority();

    public abstract void loadAd(Context context, Map extras);

    public AdFormat getAdType() {
        return AdFormat.NATIVE;
    }

    // a request needs its placement id
    public boolean isValidExtras(Map extras) {
        // Null extras, a missing key, a non-String value such as an Integer id, or an empty string
        // all fail.
        return extras != null && extras.get("placementid") instanceof String
                && !TextUtils.isEmpty((String) extras.get("placementid"));
    }

    public void setAdListener(AdLoadCallback listener) {
        this.adListener = listener;
    }

    /**
     * Without a listener set, the error is dropped.
     */
    public void notifyError(String errorMessage) {
        if (adListener != null) {
            adListener.onAdError(errorMessage);
        }
    }

    /**
     * Without a listener set, the ad is dropped.
     */
    public void onAdLoaded(Ad ad) {
        if (adListener != null) {
            adListener.onAdLoaded(ad);
        }
    }
}
