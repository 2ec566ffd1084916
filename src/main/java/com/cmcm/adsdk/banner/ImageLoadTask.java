/*
 * Runnable that submits a BitmapLoadTask for one image URL and target ImageView to IoExecutor.
 */
package com.cmcm.adsdk.banner;

import android.widget.ImageView;

import com.cmcm.adsdk.report.BitmapLoadTask;
import com.cmcm.net.IoExecutor;

class ImageLoadTask implements Runnable {

    final NativeBannerView banner;
    final String imageUrl;
    final ImageView imageView;

    ImageLoadTask(NativeBannerView banner, String imageUrl, ImageView imageView) {
        this.banner = banner;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // The BitmapLoadTask gets the URL and view, and it is passed an empty String array.
        IoExecutor.executeTask(new BitmapLoadTask(imageUrl, imageView), new String[0]);
    }
}
