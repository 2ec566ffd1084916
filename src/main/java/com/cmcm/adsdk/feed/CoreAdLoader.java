/*
 * Loads native ads for one placement. Ads the host hands in through addAds are served before the
 * ads cached by the prefetcher. load() either reports success at once from the host's ads or
 * starts a network load. preload() fills the cache without telling the listener. Every prefetcher
 * callback comes back here, and three flags decide whether it reaches the listener.
 */
package com.cmcm.adsdk.feed;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.cmcm.adsdk.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad loader of one placement over the AdPrefetcher cache: ads handed in by the host go out first.
 */
public class CoreAdLoader implements AdLifecycle, AdEvent {

    public RequestInfo requestInfo;
    protected Context context;
    protected AdPrefetcher prefetcher;
    protected AdEvent listener;
    /**
     * Every access synchronizes on this list itself, so the host can add ads while getAd or
     * getCachedAds reads it.
     */
    private final List addedAds = new ArrayList();
    private boolean forceLoad = false;
    private boolean autoRefresh = false;
    private boolean paused = false;
    /**
     * cancelled hides results from the listener. preloading marks a silent fill whose next result
     * is swallowed. loading marks a load the listener is waiting for, during which preload() does
     * nothing.
     */
    private volatile boolean cancelled = false;
    private volatile boolean preloading = false;
    private volatile boolean loading = false;

    public CoreAdLoader(Context context, String posId) {
        // An Activity is swapped for its application context, so the loader and prefetcher do not
        // hold the Activity.
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        this.requestInfo = new RequestInfo(posId);
        this.prefetcher = new AdPrefetcher(this.context, posId);
        this.prefetcher.setListener(this);
    }

    public void setListener(AdEvent listener) {
        this.listener = listener;
    }

    public void addAds(List ads) {
        synchronized (addedAds) {
            addedAds.addAll(ads);
        }
    }

    public void setFilter(AdConfig filter) {
        prefetcher.filter = filter;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    // reports loaded at once when the host's ads are at hand, unless forced to the network
    public void load() {
        cancelled = false;
        preloading = false;
        // Each load gets a new request id.
        requestInfo.newRequest();
        boolean haveAds;
        synchronized (addedAds) {
            haveAds = !addedAds.isEmpty();
        }
        // With two host ads and forceLoad off, the listener hears onAdLoaded at once and the
        // prefetcher is not asked; preloading was just cleared, so the call is forwarded.
        if (haveAds && !forceLoad) {
            onAdLoaded();
        } else {
            loading = true;
            prefetcher.load();
        }
    }

    public Ad getAd() {
        Ad ad = null;
        synchronized (addedAds) {
            if (!addedAds.isEmpty()) {
                ad = (Ad) addedAds.remove(0);
            }
        }
        if (ad == null) {
            ad = prefetcher.pollAd();
        }
        // Only the prefetcher's cache is checked, so a refill starts even while host ads remain.
        if (autoRefresh && !paused && prefetcher.getCachedAds().isEmpty()) {
            preload();
        }
        return ad;
    }

    public List getCachedAds() {
        List ads = new ArrayList();
        synchronized (addedAds) {
            ads.addAll(addedAds);
        }
        ads.addAll(prefetcher.getCachedAds());
        return ads;
    }

    // fills the cache without telling the listener
    public void preload() {
        // A load the listener waits for is already filling the cache, so a second request is
        // skipped.
        if (loading) {
            return;
        }
        preloading = true;
        prefetcher.load();
    }

    public void cancelLoad() {
        cancelled = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        // Without the listener, later load, fail and click callbacks reach no one.
        listener = null;
    }

    @Override
    public void onAdLoaded() {
        // A preload result is swallowed without clearing loading.
        if (preloading) {
            preloading = false;
            return;
        }
        loading = false;
        AdEvent l = listener;
        if (!cancelled && l != null) {
            l.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        if (preloading) {
            preloading = false;
            return;
        }
        loading = false;
        AdEvent l = listener;
        if (!cancelled && l != null) {
            l.onAdFailed(errorCode);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicks are not stopped by cancelLoad; only onDestroy stops them, by clearing the
        // listener.
        AdEvent l = listener;
        if (l != null) {
            l.onAdClicked(ad);
        }
    }
}
