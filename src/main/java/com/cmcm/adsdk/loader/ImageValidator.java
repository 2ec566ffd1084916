/*
 * A picks ad for the interstitial adapter that holds downloaded icon and cover bitmaps. loadImages
 * downloads and decodes each image the ad names, and InterstitialAd later reads getCover and
 * getIcon to fill its dialog.
 */
package com.cmcm.adsdk.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;

import com.cmcm.net.HttpClient;
import com.cmcm.picks.PicksAd;
import com.cmcm.picks.internal.loader.PickItem;

/**
 * An interstitial picks ad whose icon and cover are downloaded before it counts as loaded.
 */
public class ImageValidator extends PicksAdItem {

    final InterstitialAdAdapter adapter;
    private Bitmap icon;
    private Bitmap cover;

    public ImageValidator(InterstitialAdAdapter adapter, PicksAd ad) {
        super(ad);
        this.adapter = adapter;
    }

    // true when every image the ad names could be downloaded and decoded
    public boolean loadImages() {
        // An ad with no info fails straight away and downloads nothing.
        PickItem item = picksAd.getAdInfo();
        if (item == null) {
            return false;
        }
        // Each named image must decode, and one failure fails the whole ad. An empty URL is
        // skipped.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            icon = decode(item.getIconUrl());
            if (icon == null) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            cover = decode(item.getCoverUrl());
            if (cover == null) {
                return false;
            }
        }
        // An ad naming neither image fails. An icon-only ad whose icon decodes succeeds with a
        // null cover.
        return icon != null || cover != null;
    }

    private static Bitmap decode(String url) {
        byte[] data = HttpClient.download(url, (TypedValue) null);
        // A failed download gives null. BitmapFactory also returns null for bytes it cannot
        // decode.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getCover() {
        return cover;
    }
}
