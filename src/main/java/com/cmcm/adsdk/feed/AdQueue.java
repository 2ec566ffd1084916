package com.cmcm.adsdk.feed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Feed ads taken from a FeedAdLoader into a lock-guarded queue.
 */
public class AdQueue {

    final FeedAdLoader loader;
    final AdPoolListener listener;
    final List ads = new ArrayList();
    private final ReentrantLock queueLock = new ReentrantLock();

    public AdQueue(FeedAdLoader loader, AdPoolListener listener) {
        this.loader = loader;
        this.listener = listener;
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
