/*
 * Loads a placement's feed ads through a CmAdAdapter and keeps them in a synchronized list. Each
 * loadAds call starts a new request id and asks the adapter for a batch, with this loader as its
 * callback. Ads arrive through onAdsLoaded or onAdLoaded and go into the cache, and the
 * AdCacheListener hears once per batch that ads loaded and once per ad that the cache changed.
 * fetchAds drains the cache and keeps only unexpired ads, while getCachedAds only copies it.
 */
package com.cmcm.adsdk.feed;

import android.content.Context;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.AdConfig;
import com.cmcm.adsdk.loader.AdLoadCallback;
import com.cmcm.adsdk.loader.CmAdAdapter;
import com.cmcm.net.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads feed ads of a placement in batches into a cache the host takes them from.
 */
public class FeedAdLoader implements AdLoadCallback {

    public RequestInfo requestInfo;
    private final Context context;
    private final String posId;
    private final CmAdAdapter adapter = new CmAdAdapter();
    private final List cache = new ArrayList();
    private AdCacheListener listener;
    private AdConfig filter;
    private boolean enabled = true;
    private boolean batchReported = false;

    public FeedAdLoader(Context context, String posId) {
        this.context = context;
        this.posId = posId;
        this.requestInfo = new RequestInfo(posId);
    }

    public void setListener(AdCacheListener listener) {
        this.listener = listener;
    }

    public void setFilter(AdConfig filter) {
        this.filter = filter;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void loadAds(int count) {
        // A disabled loader ignores the call silently and fires no callback.
        if (!enabled) {
            return;
        }
        // Each batch gets a fresh request id, and batchReported is reset so the first ad of this
        // batch reports the load again.
        requestInfo.newRequest();
        batchReported = false;
        Map params = new HashMap();
        params.put("placementid", posId);
        params.put("juhe_posid", posId);
        params.put("load_size", Integer.valueOf(count));
        params.put("is_feed", Boolean.TRUE);
        // The view check is asked for unless a filter is set and turns it off: no filter gives
        // true.
        params.put("cm_check_view", Boolean.valueOf(filter == null || !filter.isViewCheckDisabled()));
        adapter.setAdListener(this);
        adapter.loadAd(context, params);
    }

    // takes every unexpired ad out of the cache
    public List fetchAds() {
        List ads = new ArrayList();
        // The whole cache is cleared, expired ads included, so expired ads are dropped rather than
        // kept for later.
        synchronized (cache) {
            Iterator it = cache.iterator();
            while (it.hasNext()) {
                Ad ad = (Ad) it.next();
                if (!ad.isExpired()) {
                    ads.add(ad);
                }
            }
            cache.clear();
        }
        return ads;
    }

    public List getCachedAds() {
        synchronized (cache) {
            // Returns a copy, so callers can iterate it without holding the lock and without
            // changing the cache.
            return new ArrayList(cache);
        }
    }

    @Override
    public void onAdsLoaded(List ads) {
        if (ads != null) {
            Iterator it = ads.iterator();
            while (it.hasNext()) {
                onAdLoaded((Ad) it.next());
            }
        }
    }

    // the first ad of a batch reports it loaded, each one the cache update
    @Override
    public void onAdLoaded(Ad ad) {
        synchronized (cache) {
            cache.add(ad);
        }
        if (listener != null) {
            // For a batch of three ads, onAdLoaded fires once and onCacheUpdated three times.
            if (!batchReported) {
                batchReported = true;
                listener.onAdLoaded();
            }
            listener.onCacheUpdated();
        }
    }

    @Override
    public void onAdError(String errorMessage) {
        if (listener != null) {
            // A numeric message is passed on as the error code, so "5" gives 5. Any other message,
            // such as "timeout", gives 10002.
            listener.onAdFailed(DeviceInfo.isNumeric(errorMessage) ? Integer.parseInt(errorMessage) : 10002);
        }
    }
}
