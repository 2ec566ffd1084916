package com.telbenex.image.cache;

import com.a.a.a.x;
import com.a.a.a.y;
import com.a.a.af;

class EmptyResponseListener implements y {
    final ImageCacheManager owner;

    EmptyResponseListener(ImageCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(x container, boolean isImmediate) {
    }

    @Override
    public void a(af error) {
    }
}
