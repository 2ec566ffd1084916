/*
 * Specializes AdController for a caching loader. The constructor replaces the loader built by the
 * superclass with an AdCachingLoader, and keeps that one object in both fields, so inherited and
 * new methods act on it alike. fetchAd runs a FetchCachedAdTask through ThreadUtil.callAndWait,
 * and isReady and getFirstAdId read the caching loader directly.
 */
package com.cmcm.adsdk.feed;

import android.content.Context;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.AdConfig;
import com.cmcm.adsdk.core.AdImpl;
import com.cmcm.net.ThreadUtil;

import java.util.List;

public class CachedAdController extends AdController
{
    AdCachingLoader adLoader;

    public CachedAdController(Context paramContext, String paramString)
    {
        super(paramContext, paramString);
        this.adLoader = new AdCachingLoader(paramContext, paramString);
        this.loader = this.adLoader;
    }

    /**
     * The filter goes straight to the caching loader and the inherited filter field stays null, so
     * refresh never sets a filter itself.
     */
    @Override
    public void setFilter(AdConfig paramCMNativeAdFilter)
    {
        if (this.adLoader != null)
            this.adLoader.setFilter(paramCMNativeAdFilter);
    }

    public Ad fetchAd(boolean paramBoolean)
    {
        FetchCachedAdTask localFetchCachedAdTask = new FetchCachedAdTask(this, paramBoolean);
        return (Ad)ThreadUtil.callAndWait(localFetchCachedAdTask);
    }

    public boolean isReady()
    {
        return this.adLoader.isReady();
    }

    /**
     * Returns null for a null or empty cache. The first cached ad must be an AdImpl.
     */
    public String getFirstAdId()
    {
        List localList = this.adLoader.getCachedAds();
        String str = null;
        if ((localList != null) && (!localList.isEmpty()))
            str = ((AdImpl)localList.get(0)).getAdId();
        return str;
    }
}
