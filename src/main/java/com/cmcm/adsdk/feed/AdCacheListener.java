/*
 * Ad event listener that also gets a callback when the ad cache is updated.
 */
package com.cmcm.adsdk.feed;

import com.cmcm.ads.api.AdEvent;

public interface AdCacheListener extends AdEvent
{
	void onCacheUpdated();
}
