/*
 * Interstitial loader that does not report a received ad directly: it posts an ImageDownloadTask
 * through ThreadUtil, which then reports to the adapter. A null ad still fails with code -1.
 */
package com.cmcm.adsdk.loader;

import com.cmcm.net.ThreadUtil;
import com.cmcm.picks.PicksAd;

/**
 * Interstitial ad loader based on picks ads.
 */
public class PickImageLoader extends AdLoader {

    final InterstitialAdAdapter adapter;

    protected PickImageLoader(InterstitialAdAdapter owner) {
        super(owner);
        this.adapter = owner;
    }


    @Override
    public void onAdReceived(PicksAd ad) {
        if (ad == null) {
            onAdFailed(-1);
        } else {
            ThreadUtil.prepare();
            ThreadUtil.post(new ImageDownloadTask(PickImageLoader.this,ad));
        }
    }
}
