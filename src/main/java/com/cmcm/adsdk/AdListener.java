package com.cmcm.adsdk;

import java.util.Map;

/**
 * The host's sink for SDK statistics: events of the ad requests and results of the reports.
 */
public interface AdListener {

    void reportAdEvent(AdEvent event, String posid, String errorCode, long loadTime, String errorMsg, Map extras);

    void reportResult(String key, String type, String code);
}
