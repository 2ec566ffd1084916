package com.telbenex.image.cache;

import android.widget.ImageView;

import com.a.a.a.x;
import com.a.a.a.y;
import com.a.a.af;

/**
 * 辅助接口，图片加载完成后显示到指定的 ImageView
 *
 */
class ImageViewListener implements y {
    final ImageCacheManager owner;
    final ImageView imageView;

    ImageViewListener(ImageCacheManager owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void a(x response, boolean isImmediate) {
        imageView.setImageBitmap(response.b());
    }

    @Override
    public void a(af error) {

    }
}
