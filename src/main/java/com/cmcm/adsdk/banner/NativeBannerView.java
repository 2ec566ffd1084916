/*
 * Banner variant that shows a native ad as a horizontal row of icon, title and action button.
 * loadAd drives its own AdController, nativeAd, through a NativeAdListener instead of the base
 * class's controller. showNativeAd builds the row and must run before bindNativeAd, which fills in
 * the title, call-to-action text and icon. It then tells the BannerEventListener. Failures go
 * through notifyAdFailed, which clears adLoaded before the base failure report.
 */
package com.cmcm.adsdk.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.AdLoader;
import com.cmcm.adsdk.AdManager;
import com.cmcm.adsdk.feed.AdController;
import com.cmcm.net.DeviceInfo;
import com.cmcm.picks.PicksAd;

/**
 * A native ad shown as a banner: icon, title and an action button.
 */
public class NativeBannerView extends CMAdView {

	AdController nativeAd;
	private LinearLayout content;
	private ImageView iconView;
	private TextView titleView;
	private Button actionButton;

	public NativeBannerView(Context context, String placementId) {
		super(context, placementId);
	}

	@Override
	public void loadAd() {
		// The native controller is created once and restarted on each call.
		if (nativeAd == null) {
			nativeAd = new AdController(context, placementId);
			nativeAd.setListener(new NativeAdListener(this));
		}
		nativeAd.start();
	}

	void showNativeAd() {
		// The row is built on the first call only, so repeated calls just make the banner visible
		// again.
		if (content == null) {
			content = new LinearLayout(context);
			content.setOrientation(LinearLayout.HORIZONTAL);
			iconView = new ImageView(context);
			titleView = new TextView(context);
			actionButton = new Button(context);
			actionButton.setOnClickListener(new ActionClickListener(this));
			content.addView(iconView);
			// Width 0 with weight 1 gives the title all the width that the icon and button leave
			// over.
			content.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			content.addView(actionButton);
			addView(content);
		}
		setAdVisibility(View.VISIBLE);
	}

	void bindNativeAd(Ad ad) {
		adLoaded = true;
		// titleView only exists after showNativeAd, so that call must come first.
		titleView.setText(ad.getTitle());
		// Only picks ads set the button text; other ads keep whatever text the button already had.
		if (ad.getAdObject() instanceof PicksAd) {
			actionButton.setText(((PicksAd) ad.getAdObject()).getAdInfo().getCtaText());
		}
		String iconUrl = DeviceInfo.getPicksIcon(ad);
		if (!TextUtils.isEmpty(iconUrl)) {
			AdLoader loader = AdManager.getAdLoader();
			// The host's image loader is preferred. Without one, an ImageLoadTask is run directly
			// on the calling thread, not posted.
			if (loader != null) {
				loader.loadAd(iconUrl, false, new NativeIconCallback(this, iconView));
			} else {
				new ImageLoadTask(this, iconUrl, iconView).run();
			}
		}
		if (bannerEventListener != null) {
			bannerEventListener.onAdLoaded(this);
		}
	}

	/**
	 * Clears adLoaded before reporting, so the listener already sees the failed state.
	 */
	static void notifyAdFailed(NativeBannerView view, int errorCode) {
		view.adLoaded = false;
		view.handleAdFailed(errorCode);
	}
}
