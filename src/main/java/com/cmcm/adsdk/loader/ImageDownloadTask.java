/*
 * Runs image loading for a received ad through ImageValidator, then hands the validator itself to
 * the adapter as the loaded ad, or reports "load ad image error" when loading returns false.
 */
package com.cmcm.adsdk.loader;

import com.cmcm.picks.PicksAd;

class ImageDownloadTask implements Runnable{

    final PicksAd ad;
    final PickImageLoader loader;

    ImageDownloadTask(PickImageLoader l, PicksAd ad) {
        this.loader = l;
        this.ad = ad;
    }

    @Override
    public void run() {
        ImageValidator v = new ImageValidator(loader.adapter,ad);
        if (v.loadImages()) {
            loader.adapter.onAdLoaded(v);
        } else {
            loader.adapter.notifyError("load ad image error");
        }
    }
}
