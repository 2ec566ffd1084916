/*
 * Lets fillPool ask whether to keep each candidate ad and when to stop.
 */
package com.cmcm.picks.internal.cache;

import com.cmcm.picks.NativeAd;

abstract class AdFilter {
	final AdPool pool;
	
	AdFilter(AdPool pool) {
		this.pool = pool;
	}
	
	public abstract boolean isFull();
	public abstract boolean accept(NativeAd ad);
}
