/*
 * Callbacks an app receives for a banner's load, failure and click.
 */
package com.cmcm.adsdk.banner;

public interface BannerEventListener {
	public void onAdLoaded(CMAdView view);

	public void onAdFailed(CMAdView view,int errorCode);

	public void onAdClicked(CMAdView view);
}
