package com.telbenex.image.cache;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telbenex.util.UiThread;

/**
 * Image loading on Volley: one request queue, an image loader over an LRU bitmap cache,
 * and a second loader whose cache skips the keys it is told to.
 */
public class ImageCacheManager {
    private static ImageCacheManager instance = null;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;
    final SkipKeysCache skipKeysCache;
    final ImageLoader skipKeysLoader;
    final ImageLoader.ImageListener defaultListener = new EmptyResponseListener(this);

    private ImageCacheManager(Context context) {
        // an eighth of the heap for each bitmap cache
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new LruBitmapCache(cacheSize));
        skipKeysCache = new SkipKeysCache(this, cacheSize);
        skipKeysLoader = new ImageLoader(requestQueue, skipKeysCache);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager(context.getApplicationContext());
        }
    }

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Loads the image on the main thread (Volley's loader must be called there).
     */
    public void loadImage(String url, ImageLoader.ImageListener listener) {
        UiThread.post(new PutRequestTask(this, url, listener));
    }

    public void loadImage(String url, ImageView view) {
        loadImage(url, new ImageViewListener(this, view));
    }

    /**
     * Loads the image without keeping its bitmap in the cache; a null listener falls back to the default.
     */
    public void loadImageUncached(String url, ImageLoader.ImageListener listener) {
        UiThread.post(new RemoveKeyTask(this, url, listener));
    }
}
