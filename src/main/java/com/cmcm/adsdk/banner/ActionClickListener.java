/*
 * Click handler for a native banner: it parses the fixed click URL into an Intent and starts it
 * from the banner's context, printing any failure instead of throwing.
 */
package com.cmcm.adsdk.banner;

import android.content.Intent;
import android.view.View;

import com.cmcm.adsdk.AdConstants;

class ActionClickListener implements View.OnClickListener {
	final NativeBannerView banner;
	ActionClickListener(NativeBannerView banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent it = Intent.parseUri(AdConstants.CLICK_URL, 0);
			banner.context.startActivity(it);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
