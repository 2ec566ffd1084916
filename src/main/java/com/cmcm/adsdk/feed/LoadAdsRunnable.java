/*
 * Runnable that copies the ads fetched from the queue's loader into a new list and adds them to
 * the queue. onStarted fires even when the fetch returns null.
 */
package com.cmcm.adsdk.feed;

import java.util.ArrayList;
import java.util.List;

class LoadAdsRunnable
        implements Runnable
{
    final AdQueue owner;

    LoadAdsRunnable(AdQueue paramAdQueue)
    {
        this.owner = paramAdQueue;
    }

    @Override
    public void run()
    {
        List localList = this.owner.loader.fetchAds();
        ArrayList localArrayList = new ArrayList();
        if (localList != null)
        {
            localArrayList.addAll(localList);
            this.owner.addAds(localArrayList);
        }
        if (this.owner.listener != null)
            this.owner.listener.onStarted();
    }
}
