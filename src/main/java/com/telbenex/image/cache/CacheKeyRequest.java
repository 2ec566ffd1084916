package com.telbenex.image.cache;

import android.graphics.Bitmap;

import com.a.a.a.aa;
import com.a.a.z;

public class CacheKeyRequest extends aa {

    public CacheKeyRequest(String url, com.a.a.aa requestQueue, int maxWidth, int maxHeight,
           Bitmap.Config decodeConfig, z scaleType) {
        super(url, requestQueue, maxWidth, maxHeight, decodeConfig, scaleType);
    }

    @Override
    public String g() {
        return (new StringBuilder(f().length() + 12))
                .append("#W").append(0)
                .append("#H").append(0)
                .append("#S").append(Bitmap.Config.RGB_565.ordinal())
                .append(f()).toString();
    }
}
