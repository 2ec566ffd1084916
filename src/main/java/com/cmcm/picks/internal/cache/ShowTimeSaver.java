/*
 * Background task that writes a show-time snapshot for the pool's placement through
 * AdPrefs.saveShowTimes.
 */
package com.cmcm.picks.internal.cache;

import java.util.Map;

class ShowTimeSaver implements Runnable {
	final AdPool pool;
	final Map showTimes;
	
	ShowTimeSaver(AdPool pool, Map showTimes) {
		this.pool = pool;
		this.showTimes = showTimes;
	}

	@Override
	public void run() {
		AdPrefs.saveShowTimes(this.pool.posId, this.showTimes);
	}

}
