/*
 * A Runnable that, when run, asks the owner's ImageLoader for the stored key, passed as the url,
 * and sends the result to the stored listener.
 */
package com.telbenex.image.cache;

import com.android.volley.toolbox.ImageLoader;

class PutRequestTask implements Runnable {
    final ImageCacheManager owner;
    final String key;
    final ImageLoader.ImageListener listener;

    PutRequestTask(ImageCacheManager owner, String key, ImageLoader.ImageListener listener) {
        this.owner = owner;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void run() {

        owner.getImageLoader().get(key, listener);
    }
}
