/*
 * Callable that returns the facade loader's fetched ads, or null when no loader is set.
 * AdFacade.fetchAds runs it through ThreadUtil.callAndWait.
 */
package com.cmcm.adsdk.feed;

import java.util.List;
import java.util.concurrent.Callable;

class FetchAdsTask implements Callable {
    final AdFacade owner;
    
    FetchAdsTask(AdFacade paramAdFacade) {
        this.owner = paramAdFacade;
    }
    
    public List fetchAds() {
        List adsList = null;
        if (this.owner.loader != null) {
            adsList = this.owner.loader.fetchAds();
        }
        return adsList;
    }
    
    @Override
    public Object call() {
        return fetchAds();
    }
}
