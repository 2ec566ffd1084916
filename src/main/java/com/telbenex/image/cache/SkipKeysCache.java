/*
 * A bitmap cache in which markSkipKey records a key, and the next putBitmap for that key drops the
 * mark instead of storing the bitmap.
 */
package com.telbenex.image.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashSet;

class SkipKeysCache extends LruBitmapCache {
    final ImageCacheManager owner;

    public SkipKeysCache(ImageCacheManager owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    HashSet skipKeys = new HashSet();

    @Override
    public void putBitmap(String url, Bitmap b) {
        if (skipKeys.remove(url) == false) {
            super.putBitmap(url, b);
        }
    }

    void markSkipKey(String url) {
        // The key is #W0#H0#S, then the CENTER_INSIDE ordinal, then the url, so a put is skipped
        // only if its key has exactly this form.
        skipKeys.add("#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url);
    }
}
