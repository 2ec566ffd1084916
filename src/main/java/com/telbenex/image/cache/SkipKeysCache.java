package com.telbenex.image.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.a.q;

import java.util.HashSet;

class SkipKeysCache extends LruBitmapCache {
    final ImageCacheManager owner;

    public SkipKeysCache(ImageCacheManager owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    HashSet skipKeys = new HashSet();

    @Override
    public void a(String url, Bitmap b) {
        if (skipKeys.remove(url) == false) {
            super.a(url, b);
        }
    }

    void markSkipKey(String url) {
        skipKeys.add(q.b(url, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE));
    }
}
