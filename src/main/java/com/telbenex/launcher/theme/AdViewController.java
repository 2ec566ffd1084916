package com.telbenex.launcher.theme;

import android.view.View;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.feed.AdController;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLTextView;

/**
 * Native ad of the preview drawn in the GL tree: the SDK's controller loads it, a GL text view
 * shows its title once it is there.
 */
public class AdViewController {

    private final AdController controller;
    private final GLTextView view;

    public AdViewController(PreviewActivity activity, String placementId) {
        controller = new AdController(activity, placementId);
        view = new GLTextView(activity);
        view.setTextColor(0xffffffff);
        view.setVisibility(View.GONE);
    }

    public GLView getView() {
        return view;
    }

    public void load(AdLoadListener listener) {
        listener.adView = this;
        controller.setListener(listener);
        controller.start();
    }

    // the loaded ad goes on screen; false when the controller has none
    boolean showAd() {
        Ad ad = controller.getAd();
        if (ad == null) {
            return false;
        }
        view.setText(ad.getTitle());
        view.setVisibility(View.VISIBLE);
        return true;
    }
}
