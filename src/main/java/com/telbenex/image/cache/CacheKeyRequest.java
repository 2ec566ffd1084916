/*
 * An ImageRequest whose cache key ignores the requested size and decode settings, so requests for
 * one url share a single cache entry.
 */
package com.telbenex.image.cache;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

public class CacheKeyRequest extends ImageRequest {

    public CacheKeyRequest(String url, Response.Listener<Bitmap> requestQueue, int maxWidth, int maxHeight,
           Bitmap.Config decodeConfig, Response.ErrorListener scaleType) {
        // Arguments pass straight through in ImageRequest's order: url, success listener, max
        // width, max height, decode config, error listener.
        super(url, requestQueue, maxWidth, maxHeight, decodeConfig, scaleType);
    }

    @Override
    public String getCacheKey() {
        return (new StringBuilder(getUrl().length() + 12))
                .append("#W").append(0)
                .append("#H").append(0)
                .append("#S").append(Bitmap.Config.RGB_565.ordinal())
                .append(getUrl()).toString();
    }
}
