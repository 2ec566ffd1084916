/*
 * Offers many report overloads, each filling in defaults for what it leaves out (null error code,
 * zero load time, null message) and, for the preload, index and load-count variants, building a
 * fresh string map. Every overload ends in reportInternal, which hands all six fields to the
 * global ad listener. When no listener is registered the report is dropped without error. The
 * overloads differ only in parameter types, so the types of the third and later arguments decide
 * which one a caller reaches.
 */
package com.cmcm.adsdk.report;

import com.cmcm.adsdk.AdEvent;
import com.cmcm.adsdk.AdListener;
import com.cmcm.adsdk.AdManager;

import java.util.HashMap;
import java.util.Map;

public class AdReporter {
    /**
     * Load time defaults to 0 and then flows through the long overload, which also leaves the
     * error code, message and map null.
     */
    public static void report(AdEvent adEvent, String posid) {
        report(adEvent, posid, 0);
    }

    public static void report(AdEvent adEvent, String posid, long loadTime) {
        report(adEvent, posid, null, loadTime, null);
    }

    public static void report(AdEvent adEvent, String posid, long loadTime, String errMsg) {
        report(adEvent, posid, null, loadTime, errMsg, null);
    }

    public static void report(AdEvent adEvent, String posid, String errMsg) {
        reportInternal(adEvent, posid, null, 0, errMsg, null);
    }

    /**
     * The index is stored as a decimal string, so index 2 becomes "2"; load time is 0 and the
     * message is null.
     */
    public static void report(AdEvent adEvent, String posid, String errorCode, int index) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(AdEventTracker.AD_INDEX, index + "");

        reportInternal(adEvent, posid, errorCode, 0, null, map);
    }

    public static void report(AdEvent adEvent, String posid, String errorCode, long loadTime, String errMsg, Map<String, String> map) {
      reportInternal(adEvent, posid, errorCode, loadTime, errMsg, map);
    }

    /**
     * The listener is looked up on each call, so reports made before one is registered are lost
     * rather than held back.
     */
    private static void reportInternal(AdEvent adEvent, String posid, String errorCode, long loadTime, String errMsg, Map<String, String> map) {
        AdListener adCallBack = AdManager.getAdListener();
        if (adCallBack != null) {
            adCallBack.reportAdEvent(adEvent, posid, errorCode, loadTime, errMsg, map);
        }
    }

    /**
     * The preload flag is stored as "true" or "false" through String.valueOf.
     */
    public static void report(AdEvent adEvent, String posid, String errorCode, long loadTime,
                              String errMsg, boolean preload) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(AdEventTracker.IS_PRELOAD, String.valueOf(preload));
        report(adEvent, posid, errorCode, loadTime, errMsg, map);
    }

    public static void report(AdEvent adEvent, String posid, boolean preload) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(AdEventTracker.IS_PRELOAD, String.valueOf(preload));
        report(adEvent, posid, null, 0, map);
    }

    public static void reportPreload(AdEvent adEvent, String posid, String errorCode, boolean preload) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(AdEventTracker.IS_PRELOAD, String.valueOf(preload));
        report(adEvent, posid, null, 0, errorCode, map);
    }

    public static void report(AdEvent adEvent, String posid, String errCode, boolean preload) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(AdEventTracker.IS_PRELOAD, String.valueOf(preload));
        reportInternal(adEvent, posid, errCode, 0, null, map);
    }

    /**
     * loads is stored exactly as given; a null value is allowed, since HashMap accepts null
     * values.
     */
    public static void report(AdEvent adEvent, String posid, String errCode, long loadTime, boolean preload, String loads){
        Map<String, String> map = new HashMap<String, String>();
        map.put(AdEventTracker.IS_PRELOAD, String.valueOf(preload));
        map.put(AdEventTracker.AD_LOAD_TIMES, loads);
        report(adEvent, posid, errCode, loadTime, map);
    }

    public static void report(AdEvent adEvent, String posid, String errCode, long loadTime, Map<String, String> map){
        reportInternal(adEvent, posid, errCode, loadTime, null, map);
    }

    /**
     * Both the preload flag and the index are added to one map, so the listener sees them together
     * with the given load time.
     */
    public static void report(AdEvent adEvent, String posid, String errCode, long loadTime, boolean preload, int index){
        Map<String, String> map = new HashMap<String, String>();
        map.put(AdEventTracker.IS_PRELOAD, String.valueOf(preload));
        map.put(AdEventTracker.AD_INDEX, index + "");
        report(adEvent, posid, errCode, loadTime, map);
    }

    public static void report(AdEvent adEvent, String posid, String errCode, Map<String, String> map) {
        reportInternal(adEvent, posid, null, 0, errCode, map);
    }

    /**
     * Same map as the overload above, but with a load time of 0 and no message.
     */
    public static void report(AdEvent adEvent, String posid, String errCode, boolean preload, int index) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(AdEventTracker.IS_PRELOAD, String.valueOf(preload));
        map.put(AdEventTracker.AD_INDEX, index + "");
        reportInternal(adEvent, posid, errCode, 0, null, map);
    }
}
