/*
 * Shows each bitmap that Volley's ImageLoader delivers in one given ImageView, and ignores errors.
 */
package com.telbenex.image.cache;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 辅助接口，图片加载完成后显示到指定的 ImageView
 *
 */
class ImageViewListener implements ImageLoader.ImageListener {
    final ImageCacheManager owner;
    final ImageView imageView;

    ImageViewListener(ImageCacheManager owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley calls this first with a null bitmap when the image is not cached, which clears
        // the view until the real response arrives.
        imageView.setImageBitmap(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
