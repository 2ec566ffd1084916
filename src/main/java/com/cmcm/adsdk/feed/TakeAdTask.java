/*
 * Callable that removes and returns the queue's first ad under the queue's lock, or null when the
 * queue is empty.
 */
package com.cmcm.adsdk.feed;

import com.cmcm.ads.api.Ad;

import java.util.concurrent.Callable;

class TakeAdTask implements Callable
{
    final AdQueue owner;
    
    TakeAdTask(AdQueue paramAdQueue)
    {
        this.owner = paramAdQueue;
    }
    
    public Ad takeAd()
    {
        Ad ad = null;
        
        // The size check and the removal stay under one lock hold, so no other taker can empty the
        // list in between.
        this.owner.lock();
        if (this.owner.ads.size() > 0) {
            ad = (Ad)this.owner.ads.remove(0);
        }
        this.owner.unlock();
        return ad;
    }
    
    @Override
    public Object call()
    {
        return takeAd();
    }
}
