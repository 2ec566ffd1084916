/*
 * Abstract adapter for video ads that fixes the format as VIDEO and leaves loading to subclasses
 * through loadVideoAd, next to the AdLifecycle methods.
 */
package com.cmcm.adsdk.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.adsdk.AdFormat;
import com.cmcm.adsdk.feed.AdLifecycle;

import java.util.Map;

public abstract class VideoAdAdapter extends BaseAdapter2 implements AdLifecycle {

    @Override
    public AdFormat getAdType() {
        return AdFormat.VIDEO;
    }

    public abstract void loadVideoAd(@NonNull Context context, @NonNull Map extras);
}
