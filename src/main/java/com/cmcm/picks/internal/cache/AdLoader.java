/*
 * Queues the ads fetched for one placement id. requestAds builds its AdRequest on first use, with
 * caching off and an AdLoadListener that fills the queue. If ads are already queued, it reports
 * ready at once instead of loading. pollAd then takes ads out in arrival order and returns null
 * when the queue is empty.
 */
package com.cmcm.picks.internal.cache;

import com.cmcm.picks.internal.AdRequest;
import com.cmcm.picks.internal.loader.PickItem;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {
	List ads;
	private AdRequest requester; 
	AdLoaderCallback listener; 
	private String posId;
	public AdLoader(String posId) {
		this.posId = posId;
		ads = new ArrayList();
	}
	
	public void requestAds() {
		if (requester == null) {
			requester = new AdRequest(posId);
			requester.setUseCache(false);
			requester.setListener(new AdLoadListener(this));
		}
		if (!ads.isEmpty()) {
			if (listener != null) {
				listener.onAdsReady();
			}
		} else {
			requester.load();
		}
	}
	
	public void setListener(AdLoaderCallback listener) {
		this.listener = listener;
	}
	
	public PickItem pollAd() {
		return ads.isEmpty() ? null : (PickItem) ads.remove(0);
	}
}
