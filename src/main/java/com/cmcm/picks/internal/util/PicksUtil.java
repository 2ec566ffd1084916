package com.cmcm.picks.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.adsdk.AdManager;

/**
 * Keeps the last advertising id for the times the Play services answer too late or not at all.
 */
public class PicksUtil {

    private static final String PREFS_NAME = "picks_util";
    private static final String KEY_GAID = "gaid";

    private static SharedPreferences getPrefs() {
        Context context = AdManager.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getCachedAdvertisingId() {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? "" : prefs.getString(KEY_GAID, "");
    }

    public static void cacheAdvertisingId(String id) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_GAID, id).apply();
        }
    }
}
