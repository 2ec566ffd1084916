package com.telbenex.launcher.theme.ads;

import com.a.a.a.x;
import com.a.a.a.y;
import com.a.a.af;

class ImageLoadCallback implements y {

    final ImageLoadTask owner;

    ImageLoadCallback(ImageLoadTask owner_) {
        owner = owner_;
    }

    @Override
    public void a(x response, boolean flag) {
        if (response != null && response.b() != null) {
            if (owner.callback != null) {
                owner.callback.a(response.b());
            }
        }
    }

    @Override
    public void a(af error) {
        if (owner.callback != null) {
            owner.callback.a("load image failed");
        }

    }
}
