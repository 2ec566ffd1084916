package com.cmcm.adsdk.banner;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cmcm.adsdk.AdLoadListener;
import com.cmcm.net.Logger;

class NativeIconCallback implements AdLoadListener {

    final NativeBannerView banner;

    private ImageView iconView;

    public NativeIconCallback(NativeBannerView banner, ImageView iconView) {
        this.banner = banner;
        this.iconView = iconView;
    }

    @Override
    public void onLoadSuccess(Bitmap bmp) {
        Logger.verbose("CMAdView", "CMNative nativeBanner icon load success ");
        if (bmp != null && iconView != null) {
            iconView.setImageBitmap(bmp);
        }
    }

    @Override
    public void onLoadError(String message) {
        Logger.verbose("CMAdView", "CMNative nativeBanner icon load error " + message);
    }
}
