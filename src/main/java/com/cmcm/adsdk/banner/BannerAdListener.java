package com.cmcm.adsdk.banner;

import com.cmcm.ads.base.Ad;
import com.cmcm.ads.base.AdEvent;
import com.cmcm.net.Logger;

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
	public void onAdLoadFailed(int errorCode) {
		Logger.debug("CMAdView", "onAdLoadFailed");
		banner.adLoaded = false;
		banner.handleAdFailed(errorCode);

		banner.scheduleRefresh();
	}

	@Override
	public void onAdClicked(Ad ad) {
		Logger.debug("CMAdView", "onAdClicked");
		if (banner.bannerEventListener != null) {
			banner.bannerEventListener.onAdClicked(banner);
		}
	}
}
