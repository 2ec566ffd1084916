/*
 * Interstitial version of the Picks adapter: it reports the interstitial format and error code
 * 6037, and loads through PickImageLoader, so an ad is reported only after its images load. An
 * InterstitialAd passed under the "extra_object" key is kept, and isFeed is not read here.
 */
package com.cmcm.adsdk.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.adsdk.AdFormat;
import com.cmcm.adsdk.interstitial.InterstitialAd;

import java.util.Map;

public class InterstitialAdAdapter extends CmAdAdapter {


    InterstitialAd interstitialAd;

    @Override
    public int getErrorCode(int code, String msg) {
        return 6037;
    }

    @Override
    public AdFormat getAdType() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public void loadAd(@NonNull Context context, @NonNull Map extras) {
        this.context = context;
        this.extras = extras;

        if (!isValidExtras(extras)) {
            String errorMsg = String.valueOf(10009);
            notifyError(errorMsg);
            return;
        }
        placementId = (String) this.extras.get("placementid");
        if (extras.containsKey("load_size")) {
            loadSize = (Integer) this.extras.get("load_size");
        }
        if (extras != null) {
            Object adObject = extras.get("extra_object");
            // instanceof also rejects null, so a missing or differently typed extra leaves
            // interstitialAd unchanged.
            if (adObject instanceof InterstitialAd) {
                interstitialAd = (InterstitialAd) adObject;
            }
        }

        // load interstitial
        AdLoader adLoader = new PickImageLoader(this);
        adLoader.loadAds(loadSize);
    }






}
