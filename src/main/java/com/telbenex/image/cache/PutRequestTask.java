package com.telbenex.image.cache;

import com.a.a.a.y;

class PutRequestTask implements Runnable {
    final ImageCacheManager owner;
    final String key;
    final y listener;

    PutRequestTask(ImageCacheManager owner, String key, y listener) {
        this.owner = owner;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void run() {

        owner.getImageLoader().a(key, listener);
    }
}
