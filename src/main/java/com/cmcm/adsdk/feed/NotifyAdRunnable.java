/*
 * Runnable that passes a single ad to the queue listener's onAdReady. The listener is read when
 * run() executes, and nothing happens if it is null.
 */
package com.cmcm.adsdk.feed;

import com.cmcm.ads.api.Ad;

class NotifyAdRunnable
        implements Runnable
{
    final AdQueue owner;
    final Ad ad;

    NotifyAdRunnable(AdQueue paramAdQueue, Ad paramAd)
    {
        this.owner = paramAdQueue;
        this.ad = paramAd;
    }

    @Override
    public void run()
    {
        if (this.owner.listener != null)
            this.owner.listener.onAdReady(this.ad);
    }
}
