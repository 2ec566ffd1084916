/*
 * Banner size choices, stored by BannerOptions under its extras key.
 */
package com.cmcm.adsdk.banner;

public enum BannerSize {
	BANNER_320_50,
	BANNER_HEIGHT_50,
	BANNER_HEIGHT_90,
	BANNER_300_250,
	BANNER_600_314,
	BANNER_640_960,
	BANNER_320_480
}
