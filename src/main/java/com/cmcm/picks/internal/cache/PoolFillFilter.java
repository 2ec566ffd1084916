/*
 * Used by AdPool.getAdList while refilling. It accepts every candidate into the pool but appends
 * only those passing checkAd to the caller's result list. It reports full once that list reaches
 * the requested count, which ends fillPool's loop.
 */
package com.cmcm.picks.internal.cache;

import com.cmcm.picks.NativeAd;

import java.util.List;
import java.util.Map;

class PoolFillFilter extends AdFilter {
	final AdPool adPool;
	final int scene;
	final Map triggerData;
	final long checkTimeMs;
	final List results;
	final int limit;
	
	PoolFillFilter(AdPool pool, int scene, Map triggerData, long checkTimeMs, List result, int limit) {
		super(pool);
		this.adPool = pool;
		this.scene = scene;
		this.triggerData = triggerData;
		this.checkTimeMs = checkTimeMs;
		this.results = result;
		this.limit = limit;
	}
	
	@Override
	public boolean isFull() {
		return this.results.size() >= this.limit;
	}

	@Override
	public boolean accept(NativeAd ad) {
		if (this.adPool.checkAd(ad, this.scene, this.triggerData, this.checkTimeMs)) {
			this.results.add(ad);
		}
		return true;
	}

}
