/*
 * Receives the outcome of an AdRequest made for an AdLoader. On success it appends the response's
 * ads to the loader's queue and signals onAdsReady. On failure it forwards the response's error
 * code.
 */
package com.cmcm.picks.internal.cache;

import com.cmcm.picks.internal.AdRequestListener;
import com.cmcm.picks.internal.AdResponse;

import java.util.ArrayList;
import java.util.List;

class AdLoadListener implements AdRequestListener {
	final AdLoader loader;
	
	AdLoadListener(AdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onSuccess(AdResponse resp) {
		List plist = new ArrayList();
		plist.addAll(resp.getAds());
		loader.ads.addAll(plist);
		if (loader.listener != null) {
			loader.listener.onAdsReady();
		}
	}

	@Override
	public void onFailure(AdResponse resp) {
		if (loader.listener != null) {
			loader.listener.onAdsFailed(resp.getErrorCode());
		}
	}

}
