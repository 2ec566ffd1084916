/*
 * Relays ad events to a NativeBannerView. A load takes the ad from the banner's native loader; if
 * it is present, the listener schedules a refresh (when auto refresh is on), then shows and binds
 * the ad. Clicks reach the app listener only if one is set.
 */
package com.cmcm.adsdk.banner;

import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.telbenex.util.ThemeLogger;

class NativeAdListener implements AdEvent{

	final NativeBannerView nativeBanner;

	NativeAdListener(NativeBannerView banner) {
		this.nativeBanner = banner;
	}

	@Override
	public void onAdLoaded() {
		ThemeLogger.verbose("CMAdView", "CMNative loaded");
		Ad ad = nativeBanner.nativeAd.getAd();
		// A null ad leaves the view untouched and schedules no refresh.
		if (ad != null) {
			// refresh when ad done
			if (nativeBanner.autoRefresh) {
			    nativeBanner.scheduleRefresh();
			}

			    nativeBanner.showNativeAd();
			nativeBanner.bindNativeAd(ad);
		}
	}

	@Override
	public void onAdFailed(int errorCode) {
		ThemeLogger.verbose("CMAdView", "CMNative ad load failed :" + errorCode);
		NativeBannerView.notifyAdFailed(nativeBanner, errorCode);
		// Failures reschedule whether or not auto refresh is on.
		nativeBanner.scheduleRefresh();
	}

	@Override
	public void onAdClicked(Ad ad) {
		if (nativeBanner.bannerEventListener != null) {
			nativeBanner.bannerEventListener.onAdClicked(nativeBanner);
		}
	}
}
