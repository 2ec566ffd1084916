/*
 * Receives the result of one icon bitmap load for a native banner and sets the bitmap on the
 * ImageView given at construction.
 */
package com.cmcm.adsdk.banner;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cmcm.adsdk.AdLoadListener;
import com.telbenex.util.ThemeLogger;

class NativeIconCallback implements AdLoadListener {

    final NativeBannerView banner;

    private ImageView iconView;

    public NativeIconCallback(NativeBannerView banner, ImageView iconView) {
        this.banner = banner;
        this.iconView = iconView;
    }

    @Override
    public void onLoadSuccess(Bitmap bmp) {
        ThemeLogger.verbose("CMAdView", "CMNative nativeBanner icon load success ");
        // A null bitmap or null view is skipped, so the view keeps its current image.
        if (bmp != null && iconView != null) {
            iconView.setImageBitmap(bmp);
        }
    }

    @Override
    public void onLoadError(String message) {
        // Errors are only logged; nothing is shown or retried.
        ThemeLogger.verbose("CMAdView", "CMNative nativeBanner icon load error " + message);
    }
}
