package com.telbenex.image.cache;

import com.android.volley.toolbox.ImageLoader;

class RemoveKeyTask implements Runnable {
    final ImageCacheManager owner;
    final String key;
    final ImageLoader.ImageListener listener;

    RemoveKeyTask(ImageCacheManager owner, String key, ImageLoader.ImageListener listener) {
        this.owner = owner;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Marked before the load so the store that follows it is dropped from the cache.
        owner.skipKeysCache.markSkipKey(key);
        ImageLoader.ImageListener l = listener;
        if (l == null) {
            // A null listener falls back to the owner's default one.
            l = owner.defaultListener;
        }

        owner.skipKeysLoader.get(key, l);
    }
}
