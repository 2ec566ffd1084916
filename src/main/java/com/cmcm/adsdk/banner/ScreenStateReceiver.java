package com.cmcm.adsdk.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 *  the broadcast to control ad visibility
 */
class ScreenStateReceiver extends BroadcastReceiver{
	final CMAdView banner;
	/**
	 * Set on screen-off, cleared on unlock, so repeated screen-off broadcasts hide the ad once.
	 */
	private boolean adHiddenByScreenOff = false;

	ScreenStateReceiver(CMAdView banner)
	{
		this.banner = banner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast is ignored unless screen events are enabled for this banner.
		if(CMAdView.isScreenEventEnabled(banner, banner.screenStateEnabled)) {
			if (intent != null) {
				String action = intent.getAction();
				String reason = intent.getStringExtra("reason");
				if (Intent.ACTION_USER_PRESENT.equals(action)) {
					/* the user is now present and has begun using the device */
					adHiddenByScreenOff = false;
					banner.setAdVisibility(View.VISIBLE);
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					if (!adHiddenByScreenOff) {
						/* hide the ad when screen is off */
						banner.setAdVisibility(View.GONE);
						adHiddenByScreenOff = true;
					}
				} else if ("homekey".equals(reason)) {
					if (!banner.adLoaded) {
						/* hide the ad when pressed home key and ad is not loaded */
						banner.setAdVisibility(View.GONE);
					}
				}
			}
		}
	}
}
