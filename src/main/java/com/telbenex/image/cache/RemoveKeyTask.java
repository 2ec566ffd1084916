package com.telbenex.image.cache;

import com.a.a.a.y;

class RemoveKeyTask implements Runnable {
    final ImageCacheManager owner;
    final String key;
    final y listener;

    RemoveKeyTask(ImageCacheManager owner, String key, y listener) {
        this.owner = owner;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void run() {
        ((SkipKeysCache)owner.skipKeysLoader.a()).markSkipKey(key);
        y l = listener;
        if (l == null) {
            l = owner.defaultListener;
        }

        owner.skipKeysLoader.a(key, l);
    }
}
