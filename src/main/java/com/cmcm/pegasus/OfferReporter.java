/*
 * Sends ad-event reports as JSON posts to the host's "/offer/" endpoint. Each public report method
 * calls send with a bit flag and an event-type code. send converts the extra map, builds a device
 * header plus a one-element event array, and posts them. The flag, tested against
 * AdManager.getReportFlags(), decides whether the caller's old offer-info string goes into the
 * encrypted attachment or is replaced by "". A missing context, both ids empty, or any JSON
 * failure yields an empty body, and then nothing is posted.
 */
package com.cmcm.pegasus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.adsdk.AdManager;
import com.cmcm.advertising.AdvertisingIdClient;
import com.cmcm.net.DeviceInfo;
import com.cmcm.net.HttpClient;
import com.cmcm.net.NetworkUtil;
import com.cmcm.net.ResponseCallback;
import com.cmcm.picks.internal.loader.Prefs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferReporter {
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;
    private static final String PEGASUS_URL = "/offer/";
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_FOUR = 4;
    private static final int FLAG_EIGHT = 8;
    /**
     * These codes are written to the event's "ac" field.
     */
    public static final String TYPE_DEFAULT = "1";
    public static final String TYPE_REQUEST = "501";
    public static final String TYPE_CLICK = "502";
    public static final String TYPE_IMPRESSION = "50";
    public static final String TYPE_CONVERSION = "60";

    /**
     * Returns NET_WIFI on wifi, otherwise NET_MOBILE when the network counts as fast, and 0 in all
     * other cases, including a null context.
     */
    private static int getNetworkType(Context context) {
        int i = 0;
        if ((context != null) && (NetworkUtil.isWifiConnected(context))) {
            i = 1;
        } else if ((context != null) && (NetworkUtil.isFastNetwork(context))) {
            i = 2;
        }

        return i;
    }

    /**
     * Gives null for an empty placementId; the ad-event methods pass "" as pageId, so only
     * reportEventWithExtra with a non-empty pageId gets a callback.
     */
    private static ResponseCallback createCallback(String placementId) {
        ResponseCallback callback = null;
        if(!(TextUtils.isEmpty(placementId))){
            callback = new ReportCallback(placementId);
        }
        return callback;
    }

    /**
     * Returns "" unless both the header and the body were built, and postJson then skips sending.
     */
    private static String buildRequestBody(String type, String pageId, String posId, OfferInfo info, String offerInfo, JSONObject extra){
        String str = "";
        JSONObject header = buildHeader();
        JSONArray body = buildAttachArray(type, pageId, posId, info, offerInfo, extra);
        if ((header != null) && (body != null)) {
            try {
                JSONObject request = new JSONObject();
                request.put("logType", "pegasus");
                request.put("env", "prod");
                request.put("header", header);
                request.put("body", body);
                str = request.toString();
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * Returns null without a context or when any put throws. The getId call can block a non-main
     * thread until the advertising ID client signals readiness.
     */
    public static JSONObject buildHeader() {
        JSONObject result = null;
        Context context = AdManager.getContext();
        if (context == null) {
            // DO nothing
        } else {
            try {
                result = new JSONObject();
                result.put("intl", 2);
                result.put("mid", AdManager.getMid());
                result.put("cl", DeviceInfo.getLocale(context));
                result.put("gaid", AdvertisingIdClient.getInstance().getId());
                result.put("aid", DeviceInfo.getAndroidId());
                result.put("os", Build.VERSION.RELEASE);
                result.put("pl", 2);
                result.put("brand", Build.BRAND);
                result.put("model", Build.MODEL);
                result.put("resolution", DeviceInfo.getScreenSize(context));
                result.put("mcc", DeviceInfo.getMcc(context));
                result.put("mnc", DeviceInfo.getMnc(context));
                result.put("vercode", DeviceInfo.getVersionCode(context));
                result.put("cn", AdManager.getChannelId());
                result.put("pgsv", "3.10.5");
                result.put("oriv", 22);
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Keeps only entries whose key and value are both non-empty, so {"a":"1","b":""} becomes
     * {"a":"1"}. A non-String value throws ClassCastException, which makes the whole result null.
     * The result is also null for a null or empty map, or when no entry survives.
     */
    private static JSONObject toJsonExtra(Map extra){
        JSONObject json = null;
        if (extra != null && !extra.isEmpty()) {
            try {
                JSONObject result = new JSONObject();
                Set<String> keys = extra.keySet();
                for (String key : keys) {
                    String value = (String) extra.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        result.put(key, value);
                    }
                }
                if (result.length() > 0) {
                    json = result;
                }
            } catch (Exception e) {
                json = null;
            }
        }
        return json;
    }

    /**
     * Example: with report flags 6 (binary 0110), an impression (flag 2) gives 6&2=2, so the old
     * offer info is attached; a click (flag 8) gives 0, so "" is sent instead.
     */
    private static void send(int flag, String type, String pageId, String posId, OfferInfo info, String offerInfo, Map extra){
        JSONObject extraJson = toJsonExtra(extra);
        if (isFlagEnabled(flag)) {
            postJson(buildRequestBody(type, pageId, posId, info, offerInfo, extraJson), createCallback(pageId));
        } else {
            postJson(buildRequestBody(type, pageId, posId, info, "", extraJson), createCallback(pageId));
        }
    }

    public static void reportAdEvent(String offerId, OfferInfo offerInfo, String oldOfferInfo){
        reportAdEventWithExtra(offerId, offerInfo, oldOfferInfo, null);
    }

    public static void reportAdEventWithExtra(String offerId, OfferInfo offerInfo, String oldOfferInfo, Map extra){
        // The ad-event methods send offerId as posid and "" as pageid, which passes the both-empty
        // check in buildAttachArray.
        send(1, TYPE_REQUEST, "", offerId, offerInfo, oldOfferInfo, extra);
    }

    /**
     * Posting and callback delivery are left to HttpClient; an empty body is dropped here.
     */
    private static void postJson(String jsonBody, ResponseCallback callback) {
        if (!TextUtils.isEmpty(jsonBody)) {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            HttpClient.post(Prefs.getHost() + PEGASUS_URL, jsonBody, headers, callback);
        }
    }

    public static void reportEventWithExtra(String pageId, Map extra){
        // Flag 0 never passes isFlagEnabled, and "" is passed as the offer info either way.
        send(0, TYPE_DEFAULT, pageId, "", null, "", extra);
    }

    public static boolean isFlagEnabled(int flag) {
        // A flag of 0 always gives false; a multi-bit flag passes if any of its bits is set.
        return (AdManager.getReportFlags() & flag) > 0;
    }

    /**
     * Returns null when there is no context, when both pageId and posId are empty, or when JSON
     * building or encryption throws. "at" is the current epoch time in milliseconds, and "extra"
     * is always present, as an empty object when there is none.
     */
    private static JSONArray buildAttachArray(String type, String pageId, String posId, OfferInfo info, String offerInfo, JSONObject extra){
        JSONArray retVal = null;
        Context context = AdManager.getContext();
        if (context == null) {
            // DO nothing
        } else if (TextUtils.isEmpty(pageId) && TextUtils.isEmpty(posId)) {
            // DO nothing
        } else {

            try {
                retVal = new JSONArray();
                JSONObject body = new JSONObject();
                body.put("ac", type);
                DeviceInfo.putJsonString(body, "pageid", pageId);
                DeviceInfo.putJsonString(body, "posid", posId);
                body.put("nt", getNetworkType(context));
                body.put("at", System.currentTimeMillis());
                if (extra != null && extra.length() > 0) {
                    body.put("extra", extra);
                } else {
                    body.put("extra", new JSONObject());
                }

                String attach = "";
                if (info != null) {
                    // This mutates the caller's OfferInfo, so reusing it in later reports
                    // overwrites its "offerInfo" key; the attachment is the AES-encrypted JSON in
                    // Base64, and "" when info is null.
                    info.setOfferInfo(offerInfo);
                    attach = CipherProvider.getCipher()
                            .encryptToBase64(info.toString());
                }
                body.put("attach", attach);
                retVal.put(body);
            } catch (Exception e) {
                retVal = null;
            }
        }

        return retVal;
    }

    public static void reportClick(String offerId, OfferInfo offerInfo, String oldOfferInfo) {
        reportClickWithExtra(offerId, offerInfo, oldOfferInfo, null);
    }

    public static void reportClickWithExtra(String offerId, OfferInfo offerInfo, String oldOfferInfo, Map extra) {
        send(8, TYPE_CLICK, "", offerId, offerInfo, oldOfferInfo, extra);
    }

    public static void reportConversion(String offerId, OfferInfo offerInfo, String oldOfferInfo) {
        reportConversionWithExtra(offerId, offerInfo, oldOfferInfo, null);
    }

    public static void reportImpressionWithExtra(String offerId,
                                                 OfferInfo offerInfo, String oldOfferInfo, Map extra) {
        send(2, TYPE_IMPRESSION, "", offerId, offerInfo, oldOfferInfo, extra);
    }

    public static void reportConversionWithExtra(String offerId, OfferInfo offerInfo, String oldOfferInfo, Map extra){
        send(4, TYPE_CONVERSION, "", offerId, offerInfo, oldOfferInfo, extra);
     }

}
