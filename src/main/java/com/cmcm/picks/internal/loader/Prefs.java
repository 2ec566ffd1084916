/*
 * Keeps the picks loader's settings in the private picks_config SharedPreferences, and the
 * server's base URL in a static field. applyConfig takes the server's config JSON and writes the
 * report mode and flags, plus a ttl in ms and a request interval in seconds for each placement.
 * getTtl and getRequestInterval read these back in ms. While AdManager has no context, every read
 * returns its default and every write is dropped.
 */
package com.cmcm.picks.internal.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.adsdk.AdConstants;
import com.cmcm.adsdk.AdManager;
import com.cmcm.adsdk.CacheDurations;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings of the picks loader: the ad server's address and the config it sends (report mode and
 * flags, ttl and request interval per placement), kept in SharedPreferences.
 */
public class Prefs {

    public static final String KEY_REPORT_MODE = "report_mode";
    public static final String KEY_REPORT_FLAGS = "report_flags";

    private static final String PREFS_NAME = "picks_config";

    // base URL of the ad server, e.g. http://127.0.0.1:8080; "picks.host" system property until set
    private static volatile String host = System.getProperty("picks.host", "");

    public static String getHost() {
        return host;
    }

    public static void setHost(String baseUrl) {
        host = baseUrl;
        // The click URL constant is rebuilt from the same base, so it follows every host change.
        AdConstants.CLICK_URL = AdConstants.clickUrl(baseUrl);
    }

    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") picks/22";
    }

    private static SharedPreferences getPrefs() {
        Context context = AdManager.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the config JSON of the ad server:
     * {"ret":0,"report_mode":2,"report_flags":15,"poslist":[{"posid":"1001","ttl":3600,"interval":600}]}
     * (ttl and interval in seconds).
     */
    public static boolean applyConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject config = new JSONObject(json);
            // A missing "ret" counts as 0, so a config without it is still applied.
            if (config.optInt("ret", 0) != 0) {
                return false;
            }
            if (config.has(KEY_REPORT_MODE)) {
                putInt(KEY_REPORT_MODE, config.getInt(KEY_REPORT_MODE));
            }
            if (config.has(KEY_REPORT_FLAGS)) {
                putInt(KEY_REPORT_FLAGS, config.getInt(KEY_REPORT_FLAGS));
            }
            JSONArray poslist = config.optJSONArray("poslist");
            if (poslist != null) {
                for (int i = 0; i < poslist.length(); i++) {
                    JSONObject pos = poslist.getJSONObject(i);
                    String posid = pos.getString("posid");
                    if (pos.has("ttl")) {
                        // The ttl arrives in seconds and is stored in ms: "ttl":3600 for posid
                        // "1001" is stored as 3,600,000 under "1001_ttl".
                        setCacheTime(posid, pos.getLong("ttl") * 1000L);
                    }
                    if (pos.has("interval")) {
                        // The interval is stored as sent, in seconds; getRequestInterval scales it
                        // when read.
                        setRequestInterval(posid, pos.getLong("interval"));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Values are written one by one, so when a later field fails to parse, the values
            // stored before it stay even though false is returned.
            return false;
        }
    }

    public static void putLong(String key, long value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static long getLong(String key, long def) {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? def : prefs.getLong(key, def);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static int getInt(String key, int def) {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? def : prefs.getInt(key, def);
    }

    /** How long (ms) the ads of a placement stay valid; an hour unless the config says. */
    public static long getTtl(Long posid) {
        // The Long is turned back into text for the key, so it matches the String posid that
        // setCacheTime used.
        return getLong(posid + "_ttl", CacheDurations.hourCacheMillis);
    }

    public static void setCacheTime(String posid, long ttl) {
        putLong(posid + "_ttl", ttl);
    }

    public static void setRequestInterval(String posid, long seconds) {
        putLong(posid + "_request_interval", seconds);
    }

    /** Least time (ms) between two requests of a placement. */
    public static long getRequestInterval(Long posid) {
        // Seconds are scaled on read: a stored 600 gives 600,000 ms, and a placement never
        // configured gives 0 ms.
        return getLong(posid + "_request_interval", 0L) * 1000L;
    }
}
