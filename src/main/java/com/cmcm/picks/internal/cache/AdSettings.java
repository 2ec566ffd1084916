package com.cmcm.picks.internal.cache;

import java.util.List;

/**
 * Rules of an ad pool: notification type, shown app types, least time between two shows of an ad,
 * ad lifetime, and whether to keep off the full and half hours.
 */
public class AdSettings {

	private final boolean notiType;
	private final List supportShowTypes;
	private final long showInterval;
	private final long cacheTime;
	private final boolean avoidWholePoint;

	public AdSettings(boolean notiType, List supportShowTypes, long showInterval, long cacheTime, boolean avoidWholePoint) {
		this.notiType = notiType;
		this.supportShowTypes = supportShowTypes;
		this.showInterval = showInterval;
		this.cacheTime = cacheTime;
		this.avoidWholePoint = avoidWholePoint;
	}

	public boolean isNotiType() {
		return notiType;
	}

	public List getSupportShowTypes() {
		return supportShowTypes;
	}

	public long getShowInterval() {
		return showInterval;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public boolean isAvoidWholePoint() {
		return avoidWholePoint;
	}
}
