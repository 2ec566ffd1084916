/*
 * Callable that carries the refresh flag given to CachedAdController.fetchAd through to the
 * caching loader's fetchAd. It returns that ad, or null when the controller has no caching loader.
 */
package com.cmcm.adsdk.feed;

import com.cmcm.ads.api.Ad;

import java.util.concurrent.Callable;

class FetchCachedAdTask implements Callable
{
    final CachedAdController owner;
    final boolean refresh;

    FetchCachedAdTask(CachedAdController paramCachedAdController, boolean paramBoolean)
    {
        this.owner = paramCachedAdController;
        this.refresh = paramBoolean;
    }

    public Ad fetchAd()
    {
        Ad localICMAdTemp = null;
        if (this.owner.adLoader != null)
            localICMAdTemp = this.owner.adLoader.fetchAd(this.refresh);
        return localICMAdTemp;
    }

    @Override
    public Object call()
    {
        return fetchAd();
    }
}
