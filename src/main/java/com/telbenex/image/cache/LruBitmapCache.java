package com.telbenex.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache bounded by total bitmap bytes; keys are Volley cache keys, not plain urls.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements
        ImageLoader.ImageCache {
    /**
     *
     * @param maxSize
     *            the maximum sum of the sizes of the bitmaps in this cache,
     *            in bytes.
     */
    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    protected int sizeOfBitmap(String k, Bitmap bitmap) {
        // A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40000 toward maxSize.
        return (bitmap.getRowBytes() * bitmap.getHeight());
    }

    /**
     * Returns the size of the entry in bytes.
     */
    @Override
    protected int sizeOf(String key, Bitmap start) {
        return sizeOfBitmap(key, start);
    }

}
