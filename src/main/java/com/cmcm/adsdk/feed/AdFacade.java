/*
 * Fronts a FeedAdLoader for one placement and binds the cache listener to it at construction. The
 * filter is only stored by setFilter and is pushed to the loader at each loadAds. fetchAds runs a
 * FetchAdsTask through ThreadUtil.callAndWait. The id getters return null when there is no loader.
 */
package com.cmcm.adsdk.feed;

import android.content.Context;

import com.cmcm.adsdk.AdConfig;

import java.util.List;

public class AdFacade {
	FeedAdLoader loader;
	private AdConfig filter;
	
	public AdFacade(Context paramContext, String paramString, AdCacheListener paramICMCacheListener) {
		this.loader = new FeedAdLoader(paramContext, paramString);
		this.loader.setListener(paramICMCacheListener);
	}
	
	public List fetchAds() {
		FetchAdsTask localAdFacade = new FetchAdsTask(this);
		return (List)com.cmcm.net.ThreadUtil.callAndWait(localAdFacade);
	}
	
	/**
	 * The stored filter, null included, is passed before every load, so a setFilter call only
	 * takes effect on the next loadAds.
	 */
	public void loadAds(int paramInt) {
		this.loader.setFilter(this.filter);
		this.loader.loadAds(paramInt);
	}
	
	public void setFilter(AdConfig paramCMNativeAdFilter) {
		this.filter = paramCMNativeAdFilter;
	}
	
	public void setEnabled(boolean paramBoolean) {
		this.loader.setEnabled(paramBoolean);
	}
	
	public List getCachedAds() {
		return this.loader.getCachedAds();
	}
	
	public String getPlacementId() {
		String placementId = null;
		if (this.loader != null) {
			placementId = this.loader.requestInfo.getPlacementId();
		}
		return placementId;
	}
	
	public String getRequestId() {
		String reqId = null;
		if (this.loader != null) {
			reqId = this.loader.requestInfo.getRequestId();
		}
		return reqId;
	}
}
