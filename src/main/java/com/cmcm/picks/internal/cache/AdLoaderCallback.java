/*
 * Tells an AdLoader's owner that queued ads became ready or loading failed.
 */
package com.cmcm.picks.internal.cache;

public interface AdLoaderCallback {

	public void onAdsReady();
	
	public void onAdsFailed(int errorCode);
}
