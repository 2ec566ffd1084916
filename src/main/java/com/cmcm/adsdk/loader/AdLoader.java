/*
 * Sends a PicksAd request of a given size and passes the outcome to the owning adapter: a received
 * ad is wrapped as a PicksAdItem, and a failure becomes an error string.
 */
package com.cmcm.adsdk.loader;

import com.cmcm.picks.PicksAd;
import com.cmcm.picks.PicksLoadListener;

public class AdLoader implements PicksLoadListener{

    final CmAdAdapter owner;

    protected AdLoader(CmAdAdapter adapter) {
        this.owner = adapter;
    }

    public void loadAds(int size) {
        PicksAd request = new PicksAd(owner.placementId);
        request.setLoadSize(size);
        request.setListener(AdLoader.this);
        request.load();
    }

    @Override
    public void onAdReceived(PicksAd ad) {
        if (ad != null ) {
            owner.onAdLoaded(new PicksAdItem(ad));
        } else {
            // A null result counts as failure code -1, so the owner receives the error string
            // "-1".
            onAdFailed(-1);
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        String errorMsg = String.valueOf(errorCode);
        owner.notifyError(errorMsg);
    }
}
