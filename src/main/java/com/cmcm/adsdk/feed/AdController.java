/*
 * Controls ad loading for one placement string by handing work to a CoreAdLoader that it builds in
 * its constructor. It keeps a filter and pushes it to the loader on each refresh. getAd runs a
 * FetchAdTask through ThreadUtil.callAndWait and returns what that yields. The other methods pass
 * settings, lifecycle calls and id lookups through to the loader.
 */
package com.cmcm.adsdk.feed;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.cmcm.adsdk.AdConfig;
import com.cmcm.net.ThreadUtil;

import java.util.List;

public class AdController implements AdLifecycle
{
    CoreAdLoader loader = null;
    public AdConfig filter;
    private Context context;

    /**
     * An Activity is swapped for its application context, so the loader never keeps a reference to
     * the Activity.
     */
    public AdController(Context paramContext, String paramString)
    {
        if ((paramContext instanceof Activity))
            this.context = paramContext.getApplicationContext();
        else
            this.context = paramContext;
        this.loader = new CoreAdLoader(this.context, paramString);
    }

    /**
     * start and stop both go through refresh: start asks for a forced load (true) and stop asks
     * for a load that is not forced (false).
     */
    public void start()
    {
        refresh(true);
    }

    public void setListener(AdEvent paramICMAdEvent)
    {
        if (this.loader != null)
            this.loader.setListener(paramICMAdEvent);
    }

    public void setFilter(AdConfig paramCMNativeAdFilter)
    {
        this.filter = paramCMNativeAdFilter;
    }

    /**
     * A null list is dropped here, so the loader only ever receives a real list.
     */
    public void addAds(List paramList)
    {
        if (paramList != null)
            this.loader.addAds(paramList);
    }

    /**
     * A null filter is not pushed, so the loader keeps any filter it had before. Setting the
     * filter and the force flag first means load() already sees both.
     */
    protected void refresh(boolean paramBoolean)
    {
        if (this.filter != null)
            this.loader.setFilter(this.filter);
        this.loader.setForceLoad(paramBoolean);
        this.loader.load();
    }

    public void stop()
    {
        refresh(false);
    }

    public void setAutoRefresh(boolean paramBoolean)
    {
        this.loader.setAutoRefresh(paramBoolean);
    }

    /**
     * The task reads owner.loader when it runs, so a subclass that swaps the loader gets its own
     * loader used here.
     */
    public Ad getAd()
    {
        FetchAdTask localFetchAdTask = new FetchAdTask(this);
        return (Ad)ThreadUtil.callAndWait(localFetchAdTask);
    }

    public List getCachedAds()
    {
        return this.loader.getCachedAds();
    }

    /**
     * Returns null when no loader exists. Otherwise the loader's requestInfo must be non-null.
     */
    public String getPlacementId()
    {
        String str = null;
        if (this.loader != null)
            str = this.loader.requestInfo.getPlacementId();
        return str;
    }

    public String getRequestId()
    {
        String str = null;
        if (this.loader != null)
            str = this.loader.requestInfo.getRequestId();
        return str;
    }

    public void preload()
    {
        if (this.loader != null)
            this.loader.preload();
    }

    public void cancelLoad()
    {
        if (this.loader != null)
            this.loader.cancelLoad();
    }

    @Override
    public void onResume()
    {
        if (this.loader != null)
            this.loader.onResume();
    }

    @Override
    public void onPause()
    {
        if (this.loader != null)
            this.loader.onPause();
    }

    @Override
    public void onDestroy()
    {
        if (this.loader != null)
            this.loader.onDestroy();
    }
}
