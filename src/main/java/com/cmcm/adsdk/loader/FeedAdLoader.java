/*
 * Feed variant of the loader that keeps one PicksFeedRequest on the owning adapter.
 */
package com.cmcm.adsdk.loader;

import com.cmcm.picks.PicksFeedListener;
import com.cmcm.picks.PicksFeedRequest;

/**
 * The loader wrap logic of feed ad request.
 */
public class FeedAdLoader extends AdLoader implements PicksFeedListener{

    final CmAdAdapter owner2;

    protected FeedAdLoader(CmAdAdapter owner) {
        super(owner);
        this.owner2 = owner;
    }

    @Override
    public void loadAds(int loadSize) {

        // The request is created once per adapter and reused on later loads, with its size and
        // listener set again on each call.
        if(owner2.feedRequest == null){
            owner2.feedRequest = new PicksFeedRequest(owner2.placementId);
        }

        owner2.feedRequest.setLoadSize(loadSize);
        owner2.feedRequest.setListener(this);
        owner2.feedRequest.load();
    }

}
