/*
 * Declares the map keys used for the extra fields of ad reports, and the callbacks a tracker
 * receives at each stage of an ad's life: load, impression, click, close, error, video start,
 * completion and error, and general info.
 */
package com.cmcm.adsdk.report;

import com.cmcm.adsdk.AdEvent;

import java.util.Map;

public interface AdEventTracker {
    /**
     * AdReporter fills the AD_INDEX, IS_PRELOAD and AD_LOAD_TIMES keys, always with string values
     * such as "true" or "2".
     */
    public static final String AD_INDEX = "ad_index";
    public static final String AD_LOAD_TIMES = "ad_load_times";
    public static final String AD_PKG_NAME = "ad_pkg_name";
    public static final String AD_TYPE_NAME = "adTypeName";
    public static final String ERROR_CODE = "errorcode";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String FROM_VAST_VIEW = "from_vast_view";
    public static final String IS_PRELOAD = "is_preload";
    public static final String LOAD_TIME = "loadTime";
    public static final String POS_ID = "posid";
    public static final String SMALL_VIEW = "small_view";
    public static final String VIDEO_CACHED = "video_cached";
    public static final String VIDEO_LENGTH = "video_length";
    public static final String VIDEO_URL = "video_url";
    public static final String VAST_WRAPPER_NUM = "vast_wrapper_num";
    public static final String XML_CACHED = "xml_cached";

    public void onAdClicked(AdEvent event, Map extra);

    public void onAdClosed(AdEvent event, Map extra);

    public void onAdError(AdEvent event, Map extra);

    /**
     * These two variants describe the event by name, type, time and code instead of an AdEvent,
     * and only the second one carries a message.
     */
    public void onAdEvent(String name, int type, long time, int code);

    public void onAdEventWithMessage(String name, int type, long time, String message, int code);

    public void onAdImpression(AdEvent event, Map extra);

    public void onAdInfo(Map extra);

    public void onAdLoaded(AdEvent event, Map extra);

    public void onVideoComplete(AdEvent event, Map extra);

    public void onVideoError(AdEvent event, Map extra);

    public void onVideoStart(AdEvent event, Map extra);
}
