/*
 * Relays the Volley image result for one ImageLoadTask to that task's SDK callback. A bitmap
 * becomes onLoadSuccess, and an error becomes onLoadError with a fixed message.
 */
package com.telbenex.launcher.theme.ads;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

class ImageLoadCallback implements ImageListener {

    final ImageLoadTask owner;

    ImageLoadCallback(ImageLoadTask owner_) {
        owner = owner_;
    }

    @Override
    public void onResponse(ImageContainer response, boolean flag) {
        // Volley's ImageLoader may call back first with an empty container and then again once the
        // bitmap arrives. Calls with no bitmap report nothing.
        if (response != null && response.getBitmap() != null) {
            if (owner.callback != null) {
                owner.callback.onLoadSuccess(response.getBitmap());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (owner.callback != null) {
            owner.callback.onLoadError("load image failed");
        }

    }
}
