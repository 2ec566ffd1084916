/*
 * Keeps a list of ready ads for one position id and fills it through a CmAdAdapter request when it
 * runs empty. It registers itself as the adapter's listener, wraps each ad it receives in a
 * CachedAd, and passes load, error and click events on to an AdEvent listener. Expired ads are
 * pruned before every load and poll. All reads and writes of the list synchronize on the list
 * itself.
 */
package com.cmcm.adsdk.feed;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.cmcm.ads.api.AdListener;
import com.cmcm.adsdk.AdConfig;
import com.cmcm.adsdk.core.AdImpl;
import com.cmcm.adsdk.loader.AdLoadCallback;
import com.cmcm.adsdk.loader.CmAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdPrefetcher
        implements AdListener, AdLoadCallback
{
  private CmAdAdapter requester;
  private Context context;
  private List cache = new ArrayList();
  private String posId;
  private AdEvent listener;
  /**
   * The number of ads asked for in each request, sent as load_size. It defaults to 10.
   */
  private int cacheSize = 10;
  
  public AdConfig filter;
  
  public AdPrefetcher(Context paramContext, String paramString)
  {
    if ((paramContext instanceof Activity)) {
      this.context = paramContext.getApplicationContext();
    } else {
      this.context = paramContext;
    }
    this.requester = new CmAdAdapter();
    this.posId = paramString;
  }
  
  /**
   * Builds a new map on each call. cm_check_view is the inverse of the filter's view-check flag:
   * isViewCheckDisabled() true gives false, and having no filter gives true.
   */
  private Map buildParams(int paramInt, String paramString)
  {
    Map localHashMap = new HashMap();
    localHashMap.put("juhe_posid", this.posId);
    localHashMap.put("placementid", paramString);
    localHashMap.put("load_size", Integer.valueOf(paramInt));
    if (this.filter != null)
    {
      boolean bool = this.filter.isViewCheckDisabled();
      localHashMap.put("cm_check_view", !bool ? Boolean.valueOf(true) : Boolean.valueOf(false));
    }
    else
    {
      localHashMap.put("cm_check_view", Boolean.valueOf(true));
    }
    return localHashMap;
  }
  
  /**
   * Removes ads through the iterator so the list can shrink while it is walked, all under the
   * cache lock.
   */
  private void removeExpired()
  {
    synchronized (this.cache)
    {
      Iterator localIterator = this.cache.iterator();
      while (localIterator.hasNext())
      {
        Ad localICMAdTemp = (Ad)localIterator.next();
        if (localICMAdTemp.isExpired()) {
          localIterator.remove();
        }
      }
    }
  }
  
  // Drops expired ads, then takes the oldest cached ad, or null if none is left.
  public Ad pollAd()
  {
    removeExpired();
    synchronized (this.cache)
    {
      Ad localICMAdTemp = null;
      if (!this.cache.isEmpty()) {
        localICMAdTemp = (Ad)this.cache.remove(0);
      }
      return localICMAdTemp;
    }
  }
  
  /**
   * Returns a copy taken under the lock, so callers can walk it without holding the lock.
   */
  List getCachedAds()
  {
    synchronized (this.cache)
    {
      return new ArrayList(this.cache);
    }
  }
  
  /**
   * Zero or negative sizes are ignored and the earlier value is kept.
   */
  public void setCacheSize(int paramInt)
  {
    if (paramInt > 0) {
      this.cacheSize = paramInt;
    }
  }
  
  @Override
  public void onAdLoaded(Ad paramAd)
  {
    addToCache(paramAd);
    if (this.listener != null) {
      this.listener.onAdLoaded();
    }
  }
  
  public void setListener(AdEvent paramICMAdEvent)
  {
    this.listener = paramICMAdEvent;
  }
  
  /**
   * The error text is dropped, and the listener always gets code 10002.
   */
  @Override
  public void onAdError(String paramString)
  {
    if (this.listener != null) {
      this.listener.onAdFailed(10002);
    }
  }
  
  /**
   * The whole batch is cached first, and then the listener gets a single onAdLoaded call.
   */
  @Override
  public void onAdsLoaded(List paramList)
  {
    addAllToCache(paramList);
    if (this.listener != null) {
      this.listener.onAdLoaded();
    }
  }
  
  @Override
  public void onAdClicked(Ad paramAd)
  {
    if (this.listener != null) {
      this.listener.onAdClicked(paramAd);
    }
  }
  
  /**
   * After pruning, a non-empty cache just reports onAdLoaded with no request. An empty cache asks
   * for cacheSize ads, with this object receiving the results.
   */
  public void load()
  {
    removeExpired();
    if (this.cache.isEmpty())
    {
      this.requester.setAdListener(this);
      Map localMap = buildParams(this.cacheSize, this.posId);
      this.requester.loadAd(this.context, localMap);
    }
    else if (this.listener != null)
    {
      this.listener.onAdLoaded();
    }
  }
  
  /**
   * Each ad is wrapped with this prefetcher and a freshly built parameter map. The cast means any
   * Ad that is not an AdImpl throws ClassCastException.
   */
  void addToCache(Ad paramAd)
  {
    synchronized (this.cache)
    {
      Map params = buildParams(this.cacheSize, this.posId);
      CachedAd localCachedAd = new CachedAd(this.context, this, params, (AdImpl)paramAd);
      this.cache.add(localCachedAd);
    }
  }
  
  /**
   * A null list is ignored. Each ad takes the cache lock on its own.
   */
  void addAllToCache(List paramList)
  {
    if (paramList != null)
    {
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        Ad localICMAdTemp = (Ad)localIterator.next();
        addToCache(localICMAdTemp);
      }
    }
  }
}
