/*
 * Loads one page for a placement and reports each ad separately. Each item is wrapped in a new
 * PicksAd with this placement id and passed to onAdReceived in page order. A failed load gives one
 * onAdFailed call with the response's code.
 */
package com.cmcm.picks;

import com.cmcm.picks.internal.AdRequest;
import com.cmcm.picks.internal.AdRequestListener;
import com.cmcm.picks.internal.AdResponse;
import com.cmcm.picks.internal.loader.PickItem;

import java.util.Iterator;

/**
 * Feed variant of {@link PicksAd}: every ad of the page goes to the listener as a PicksAd of its own.
 */
public class PicksFeedRequest implements AdRequestListener {

    private final String placementId;
    private int loadSize = AdRequest.DEFAULT_PAGE_SIZE;
    private PicksFeedListener listener;

    public PicksFeedRequest(String placementId) {
        this.placementId = placementId;
    }

    public void setLoadSize(int loadSize) {
        this.loadSize = loadSize;
    }

    public void setListener(PicksFeedListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdRequest request = new AdRequest(placementId);
        request.setLoadSize(loadSize);
        request.setListener(this);
        request.load();
    }

    @Override
    public void onSuccess(AdResponse response) {
        if (listener != null) {
            // An empty page makes no call at all, neither onAdReceived nor onAdFailed; with no
            // listener the ads are discarded.
            Iterator it = response.getAds().iterator();
            while (it.hasNext()) {
                listener.onAdReceived(new PicksAd(placementId, (PickItem) it.next()));
            }
        }
    }

    @Override
    public void onFailure(AdResponse response) {
        if (listener != null) {
            listener.onAdFailed(response.getErrorCode());
        }
    }
}
