/*
 * Loads one full-screen picks ad through an InterstitialAdAdapter and shows it in a dialog. The
 * adapter's callbacks are posted to the main looper, which stores the ad and tells the
 * InterstitialAdListener, so the ad field and the load and fail callbacks change on the main
 * thread. showAd takes the stored ad out, shows its cover or icon, and on a click opens its click
 * URL and closes the dialog. The dialog's dismiss listener reports the close. destroy clears the
 * listener and the ad and closes any open dialog.
 */
package com.cmcm.adsdk.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.loader.AdLoadCallback;
import com.cmcm.adsdk.loader.ImageValidator;
import com.cmcm.adsdk.loader.InterstitialAdAdapter;
import com.cmcm.net.DeviceInfo;
import com.cmcm.picks.PicksAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A full screen picks ad: loads with its images, shows in a dialog; the listener hears on the main thread.
 */
public class InterstitialAd implements AdLoadCallback {

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private Ad ad;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * A new adapter is made for each load. It asks for a single ad and gets this object as the
     * extra object.
     */
    public void loadAd() {
        InterstitialAdAdapter adapter = new InterstitialAdAdapter();
        adapter.setAdListener(this);
        Map extras = new HashMap();
        extras.put("placementid", placementId);
        extras.put("load_size", Integer.valueOf(1));
        extras.put("extra_object", this);
        adapter.loadAd(context, extras);
    }

    public boolean isReady() {
        // Also false once the stored ad has passed its expiry, so a stale ad is never shown.
        return ad != null && !ad.isExpired();
    }

    public String getPlacementId() {
        return placementId;
    }

    public void showAd() {
        if (!isReady()) {
            return;
        }
        // The ad is taken out before showing, so each loaded ad is shown at most once and isReady
        // stays false until the next load.
        final Ad shown = ad;
        ad = null;
        ImageView image = new ImageView(context);
        if (shown instanceof ImageValidator) {
            ImageValidator validator = (ImageValidator) shown;
            // Only ImageValidator ads carry downloaded bitmaps: the cover is used if present,
            // otherwise the icon. Other ads get an empty image.
            image.setImageBitmap(validator.getCover() != null ? validator.getCover() : validator.getIcon());
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicksAd picksAd = (PicksAd) shown.getAdObject();
                DeviceInfo.openUrl(picksAd.getAdInfo().getClickUrl(), context);
                if (listener != null) {
                    listener.onAdClicked();
                }
                // Dismissing fires the dismiss listener, so a click reports onAdClicked and then
                // onAdClosed.
                dismiss();
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(image);
        // Runs on every dismiss of the dialog, from a click or otherwise.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShown();
        }
    }

    /**
     * Clearing the field makes repeated calls do nothing.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void destroy() {
        // The listener is cleared before dismissing, so destroying an open ad sends no onAdClosed.
        listener = null;
        ad = null;
        dismiss();
    }

    @Override
    public void onAdsLoaded(List ads) {
        // Only the first ad of a batch is kept; an empty or null batch is ignored.
        if (ads != null && !ads.isEmpty()) {
            onAdLoaded((Ad) ads.get(0));
        }
    }

    @Override
    public void onAdLoaded(final Ad loaded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A later load replaces an ad that was loaded but not yet shown.
                ad = loaded;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void onAdError(final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // A numeric message is the error code, so "3" gives 3. Anything else gives
                    // 10002.
                    listener.onAdFailed(DeviceInfo.isNumeric(errorMessage) ? Integer.parseInt(errorMessage) : 10002);
                }
            }
        });
    }
}
