/*
 * Callable that returns the next ad from the controller's current loader, or null when no loader
 * is set. AdController.getAd runs it through ThreadUtil.callAndWait.
 */
package com.cmcm.adsdk.feed;

import com.cmcm.ads.api.Ad;

import java.util.concurrent.Callable;

class FetchAdTask
        implements Callable
{
    final AdController owner;

    FetchAdTask(AdController paramAdController)
    {
        this.owner = paramAdController;
    }

    public Ad fetchAd()
    {
        Ad localICMAdTemp = null;
        if (this.owner.loader != null)
            localICMAdTemp = this.owner.loader.getAd();
        return localICMAdTemp;
    }

    @Override
    public Object call()
    {
        return fetchAd();
    }
}
