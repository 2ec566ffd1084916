/*
 * An ImageListener whose success and error callbacks both do nothing; the owner it keeps is not
 * read in this class.
 */
package com.telbenex.image.cache;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class EmptyResponseListener implements ImageLoader.ImageListener {
    final ImageCacheManager owner;

    EmptyResponseListener(ImageCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
