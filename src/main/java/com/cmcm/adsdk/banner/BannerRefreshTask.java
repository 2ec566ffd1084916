package com.cmcm.adsdk.banner;

import com.cmcm.net.Logger;

class BannerRefreshTask implements Runnable {

	final CMAdView banner;

	BannerRefreshTask(CMAdView banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		Logger.verbose("CMAdView", "banner refresh runnable execute :" + System.currentTimeMillis());
		banner.loadAd();
	}
}
