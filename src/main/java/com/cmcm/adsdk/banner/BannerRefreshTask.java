package com.cmcm.adsdk.banner;

import com.telbenex.util.ThemeLogger;

/**
 * Runnable that logs the current time and makes the CMAdView load a fresh ad, one load per run.
 */
class BannerRefreshTask implements Runnable {

	final CMAdView banner;

	BannerRefreshTask(CMAdView banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		ThemeLogger.verbose("CMAdView", "banner refresh runnable execute :" + System.currentTimeMillis());
		banner.loadAd();
	}
}
