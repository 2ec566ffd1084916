/*
 * Base state for an ad source: it holds the context, placement id and type given at construction,
 * plus the cache config, ad config and listener set afterwards. Event handling is empty here, and
 * subclasses can prune loaded lists with the expiry filter.
 */
package com.cmcm.adsdk.loader;

import android.content.Context;

import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.cmcm.ads.api.AdEventSource;
import com.cmcm.ads.api.AdListener;
import com.cmcm.adsdk.AdConfig;
import com.cmcm.adsdk.config.CacheConfig;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractAd implements AdEventSource {
    protected Context context;
    protected CacheConfig cacheConfig;
    protected AdConfig adConfig;
    public String placementId = null;
    protected String adType;

    protected AdListener listener = null;

    protected AbstractAd(Context context, String placementId, String adType) {
        this.context = context;
        this.placementId = placementId;
        this.adType = adType;
    }


    public String getAdType() {
        return adType;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdEvent(AdEvent event) {

    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public void setAdConfig(AdConfig config) {
        this.adConfig = config;
    }


    /**
     * Removes in place, through the iterator, each null entry and each ad whose isExpired returns
     * true; a null or empty list is left untouched. Every element must be an Ad, or the cast
     * throws.
     */
    protected void removeInvalidAds(List ads) {
        if (null != ads && 0 != ads.size()) {
            Iterator iterator = ads.iterator();

            while (iterator.hasNext()) {
                Ad ad = (Ad) iterator.next();
                if (null == ad || ad.isExpired()) {

                    iterator.remove();
                }
            }

        }
    }

}
