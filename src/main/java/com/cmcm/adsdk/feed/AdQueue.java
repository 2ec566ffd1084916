package com.cmcm.adsdk.feed;

import android.os.Handler;
import android.os.Looper;

import com.cmcm.ads.api.Ad;
import com.cmcm.net.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Feed ads taken from a FeedAdLoader into a lock-guarded queue; the listener hears of each ad taken, or of none left, on the main thread.
 */
public class AdQueue {

    final FeedAdLoader loader;
    final AdPoolListener listener;
    final List ads = new ArrayList();
    private final ReentrantLock queueLock = new ReentrantLock();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdQueue(FeedAdLoader loader, AdPoolListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    // moves the loader's ads into the queue on the SDK thread
    public void start() {
        ThreadUtil.post(new LoadAdsRunnable(this));
    }

    // hands the next ad to the listener, or tells it there is none
    public void takeAd() {
        Ad ad = (Ad) ThreadUtil.callAndWait(new TakeAdTask(this));
        if (ad != null) {
            mainHandler.post(new NotifyAdRunnable(this, ad));
        } else {
            mainHandler.post(new NotifyFailRunnable(this));
        }
    }

    void addAds(List newAds) {
        lock();
        try {
            ads.addAll(newAds);
        } finally {
            unlock();
        }
    }

    void lock() {
        queueLock.lock();
    }

    void unlock() {
        queueLock.unlock();
    }
}
