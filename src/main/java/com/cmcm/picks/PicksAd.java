/*
 * Loads a page for one placement through AdRequest, keeps only its first ad as this object's item,
 * then passes this object to the listener. The second constructor wraps an item that is already
 * loaded, as the feed request does for each ad of its page.
 */
package com.cmcm.picks;

import com.cmcm.picks.internal.AdRequest;
import com.cmcm.picks.internal.AdRequestListener;
import com.cmcm.picks.internal.AdResponse;
import com.cmcm.picks.internal.loader.PickItem;

/**
 * One picks native ad of a placement: the first ad of the placement's page.
 */
public class PicksAd implements AdRequestListener {

    private final String placementId;
    /**
     * Passed on to AdRequest, which ignores values of zero or less and keeps its own default.
     */
    private int loadSize = AdRequest.DEFAULT_PAGE_SIZE;
    private PicksLoadListener listener;
    private PickItem adInfo;

    public PicksAd(String placementId) {
        this.placementId = placementId;
    }

    PicksAd(String placementId, PickItem adInfo) {
        this.placementId = placementId;
        this.adInfo = adInfo;
    }

    public void setLoadSize(int loadSize) {
        this.loadSize = loadSize;
    }

    public void setListener(PicksLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdRequest request = new AdRequest(placementId);
        request.setLoadSize(loadSize);
        request.setListener(this);
        request.load();
    }

    public PickItem getAdInfo() {
        return adInfo;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void onSuccess(AdResponse response) {
        // Only the first ad is kept and the rest of the page is dropped. Without a listener the ad
        // is still stored for getAdInfo.
        adInfo = (PickItem) response.getAds().get(0);
        if (listener != null) {
            listener.onAdReceived(this);
        }
    }

    @Override
    public void onFailure(AdResponse response) {
        if (listener != null) {
            listener.onAdFailed(response.getErrorCode());
        }
    }
}
