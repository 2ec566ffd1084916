/*
 * Handles the preview ad request's result. A load that shows the ad makes the ad layer visible. A
 * load with nothing to show, or a failure, detaches the layer from its GL parent. Clicks are only
 * logged.
 */
package com.telbenex.launcher.theme;

import android.view.View;

import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.util.ThemeLogger;

/**
 * Result of the preview's ad request: the ad layer shows the ad, or leaves the GL tree.
 */
public class AdLoadListener implements AdEvent {

    private static final String TAG = "PreviewAd";

    final PreviewActivity activity;
    final GLViewGroup adLayer;
    AdViewController adView;

    public AdLoadListener(PreviewActivity activity, GLViewGroup adLayer) {
        this.activity = activity;
        this.adLayer = adLayer;
    }

    @Override
    public void onAdLoaded() {
        // adView stays null until AdViewController.load assigns it. A controller without an ad
        // also counts as a failed load.
        if (adView != null && adView.showAd()) {
            adLayer.setVisibility(View.VISIBLE);
        } else {
            removeLayer();
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        ThemeLogger.debug(TAG, "ad failed: " + errorCode);
        removeLayer();
    }

    @Override
    public void onAdClicked(Ad ad) {
        ThemeLogger.debug(TAG, "ad clicked: " + ad.getTitle());
    }

    private void removeLayer() {
        // A layer that is already detached has no GL parent, so a repeated call does nothing.
        if (adLayer.getParent() instanceof GLViewGroup) {
            ((GLViewGroup) adLayer.getParent()).removeView(adLayer);
        }
    }
}
