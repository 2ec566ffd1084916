package com.cmcm.adsdk;

import android.graphics.Bitmap;

/**
 * Callback of an image load by the host's {@link AdLoader}.
 */
public interface AdLoadListener {

    void onLoadSuccess(Bitmap bitmap);

    void onLoadError(String message);
}
