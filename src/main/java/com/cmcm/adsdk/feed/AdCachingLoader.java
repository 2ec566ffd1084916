package com.cmcm.adsdk.feed;

import android.content.Context;

import com.cmcm.ads.api.Ad;

/**
 * Cache-first loader: hands out a cached ad and refills the cache behind it.
 */
public class AdCachingLoader extends CoreAdLoader {

    public AdCachingLoader(Context context, String posId) {
        super(context, posId);
    }

    public Ad fetchAd(boolean refresh) {
        Ad ad = getAd();
        if (refresh || !isReady()) {
            preload();
        }
        return ad;
    }

    public boolean isReady() {
        return !getCachedAds().isEmpty();
    }
}
