/*
 * Loads Picks ads for a placement described by an extras map, choosing a plain or feed loader and
 * reporting results through the base adapter's callbacks. loadAd must run first: it stores the
 * context and extras and sets placementId, loadSize and isFeed, and the loaders read placementId
 * back from this adapter. The source name, priority, error code and one-hour cache time are fixed
 * values.
 */
package com.cmcm.adsdk.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.ads.api.Ad;
import com.cmcm.picks.PicksAd;
import com.cmcm.picks.PicksFeedRequest;

import java.util.Map;

/**
 * Adapter loading picks ads, either as normal or as feed requests.
 */
public class CmAdAdapter extends BaseAdapter2 {

    public static final int DEFAULT_LOAD_SIZE = 8;
    private static final int DEFAULT_MAX_ATTEMPTS = 10;

    protected Context context;
    protected Map extras;
    protected int loadSize;
    protected String placementId;
    protected boolean isFeed = false;
    protected PicksFeedRequest feedRequest;


    public static Ad wrapAd(PicksAd ad){
        return new PicksAdItem(ad);
    }

    /**
     * Always 80, whatever code or message is passed in.
     */
    @Override
    public int getErrorCode(int code, String errorMessage) {
        return 80;
    }

    @Override
    public String getAdPrefix(String s) {
        return "com.cmcm.ad";
    }

    @Override
    public String getSource() {
        return "cm";
    }

    @Override
    public long getCacheTime() {
        // One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
        return 60 * 60 * 1000;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void loadAd(@NonNull Context context, @NonNull Map extras) {
        this.context = context;
        this.extras = extras;
        // Invalid extras end the load with error string "10009" before any field is read; without
        // "load_size", loadSize keeps its current value, 0 on a fresh instance.
        if (!isValidExtras(extras)) {
            String errorMsg = String.valueOf(10009);
            notifyError(errorMsg);
            return;
        }
        placementId = (String) this.extras.get("placementid");
        if (extras.containsKey("load_size")) {
            loadSize = (Integer) this.extras.get("load_size");
        }
        if (extras.containsKey("is_feed")) {
            isFeed = (Boolean) this.extras.get("is_feed");
        }

        // load normal or feed
        AdLoader adLoader;
        if(isFeed){
            adLoader = new FeedAdLoader(this);
        }else{
            adLoader = new AdLoader(this);
        }
        adLoader.loadAds(loadSize);
    }




}
