/*
 * Relays ad events to a CMAdView. A load marks the view loaded, shows it and reschedules only when
 * auto refresh is on. A failure marks it unloaded and reports the code.
 */
package com.cmcm.adsdk.banner;

import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.telbenex.util.ThemeLogger;

class BannerAdListener implements AdEvent{

	final CMAdView banner;

	BannerAdListener(CMAdView banner) {
		this.banner = banner;
	}

	@Override
	public void onAdLoaded() {
		banner.adLoaded = true;
		banner.showAdView();

		if (banner.autoRefresh) {
		    banner.scheduleRefresh();
		}
	}

	@Override
	public void onAdFailed(int errorCode) {
		ThemeLogger.debug("CMAdView", "onAdLoadFailed");
		banner.adLoaded = false;
		banner.handleAdFailed(errorCode);

		// Unlike a load, a failure reschedules even with auto refresh off.
		banner.scheduleRefresh();
	}

	@Override
	public void onAdClicked(Ad ad) {
		ThemeLogger.debug("CMAdView", "onAdClicked");
		if (banner.bannerEventListener != null) {
			banner.bannerEventListener.onAdClicked(banner);
		}
	}
}
