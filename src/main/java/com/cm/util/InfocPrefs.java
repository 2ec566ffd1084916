/*
 * Wraps a single multi-process SharedPreferences file as a process-wide singleton, with typed
 * put/get helpers and named accessors for reporting-related values. getInstance records the
 * application context in a static field before touching InfocPrefsHolder. Class initialization of
 * InfocPrefsHolder then builds the only instance from that field, so the first call fixes the
 * context that is used. Writes go through EditorFlusher.apply, except putBooleanCommitted, which
 * uses EditorFlusher.commit. isEnabled always returns true, so the fallback values in the getters
 * are never returned.
 */
package com.cm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.theme.MainApplication;

public class InfocPrefs {
    /**
     * Read by InfocPrefsHolder during its class initialization. Reassigning it on later
     * getInstance calls does not affect the instance that already exists.
     */
    static Context appContext = null;
    private static final String KEY_ALLOWED_REPORT_INFO = "isAllowedReportInfo";
    private static final String KEY_APP_CHANNEL_ID="appChannelId2";
    private static final String KEY_LAST_BATCH_REPORT_TIME = "last_batch_report_time";
    private static final String KEY_FIRST_INSTALL_TIME = "cm_first_install_time";
    private static final String KEY_INFOC_REPORT_AVAILABLE = "InfocReportAvailable";
    private static final String KEY_CAMPAIGN_TRACKING_TIME = "CampaignTrackingTime";
    private static final String KEY_SO_VERSION = "SoVersion_new";
    private static final String KEY_CRASH_SO_REPORTED = "crash_so_reported";
    private static final String KEY_IFCPDS_PREFIX = "ifcpds_";
    private static final String KEY_RA_PREFIX = "ra_";
    private static final String KEY_CMID = "cmidcmidcmid";
    private static final String KEY_LAST_PROMOTION_CACHE_TIME = "last_promotion_cache_time";
    private static final String KEY_APP_VERSION_CODE = "AppVersionCode";
    private static final String KEY_REPORT_INTERVAL = "report_interval";

    private static final String KEY_SSL_EXCEPTION = "cm_infoc_ssl_exception";

    private SharedPreferences prefs = null;
    private String prefsName = null;


    public static InfocPrefs getInstance(Context context) {
        // The assignment must come before the holder access. On the first call a null context
        // throws here, before any instance is built.
        appContext = context.getApplicationContext();
        return InfocPrefsHolder.instance;
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    InfocPrefs(Context context) {
        if (isEnabled()) {
            // Package name plus "_preferences" is the file name Android uses for an app's default
            // shared preferences, so these keys share that file. The file is opened through
            // MainApplication's context, not the one passed in.
            prefsName = new String(context.getPackageName()+"_preferences");
            prefs = MainApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        }
    }

    private boolean isEnabled() {
        return true;
    }

    public void putBoolean(String key, boolean value) {
        if (isEnabled()) {
            SharedPreferences.Editor e = getPrefs().edit();
            e.putBoolean(key, value);
            EditorFlusher.apply(e);
        }
    }

    /**
     * Identical to putBoolean except that it calls EditorFlusher.commit instead of apply.
     */
    public void putBooleanCommitted(String key, boolean value) {
        if (isEnabled()) {
            SharedPreferences.Editor e = getPrefs().edit();
            e.putBoolean(key, value);
            EditorFlusher.commit(e);
        }
    }

    public void putString(String key, String value) {
        if (isEnabled()) {
            SharedPreferences.Editor e = getPrefs().edit();
            e.putString(key, value);
            EditorFlusher.apply(e);
        }
    }

    public void putInt(String key, int value) {
        if (isEnabled()) {
            SharedPreferences.Editor e = getPrefs().edit();
            e.putInt(key, value);
            EditorFlusher.apply(e);
        }
    }

    public void putLong(String key, long value) {
        if (isEnabled()) {
            SharedPreferences.Editor e = getPrefs().edit();
            e.putLong(key, value);
            EditorFlusher.apply(e);
        }
    }

    public String getString2(String key, String defaultValue) {
        return isEnabled() ? getPrefs().getString(key, defaultValue)
                           : "";
    }

    public int getInt2(String key, int defaultValue) {
        return isEnabled() ? getPrefs().getInt(key, defaultValue)
                : 0;
    }

    public long getLong2(String key, long defaultValue) {
        return isEnabled() ? getPrefs().getLong(key, defaultValue)
                : 0;
    }

    public boolean getBoolean2(String key, boolean defaultValue) {
        return isEnabled() ? getPrefs().getBoolean(key, defaultValue)
                : false;
    }

    public long getFirstInstallTime() {
        return getLong2(KEY_FIRST_INSTALL_TIME, 0);
    }

    /**
     * Null or empty keys and values are ignored, so an entry cannot be cleared to "" through this
     * method. A key such as "abc" is stored as "ifcpds_abc".
     */
    public void setIfcpds(String key, String paramLine) {
        if ((key == null) || key.equals("") || (paramLine == null) || paramLine.equals(""))
            return;
        key = KEY_IFCPDS_PREFIX + key;
        putString(key, paramLine);
    }

    /**
     * No null check here, so a null key reads "ifcpds_null". A missing entry yields "".
     */
    public String getIfcpds(String key) {
        key = KEY_IFCPDS_PREFIX + key;
        return getString2(key, "");
    }

    /**
     * Stored under "ra_" plus the key. A null key becomes "ra_null" through string concatenation.
     */
    public void setRaLong(String key, long value) {
        key = KEY_RA_PREFIX + key;
        putLong(key, value);
    }

    public long getRaLong(String key) {
        key = KEY_RA_PREFIX + key;
        return getLong2(key, 0);
    }

    public void setAppVersionCode(int value){
        putInt(KEY_APP_VERSION_CODE, value);
    }

    public int getAppVersionCode(){
        return getInt2(KEY_APP_VERSION_CODE, 0);
    }

    public void setLastBatchReportTime(long time) {
        putLong(KEY_LAST_BATCH_REPORT_TIME, time);
    }

    public long getLastBatchReportTime() {
        return getLong2(KEY_LAST_BATCH_REPORT_TIME, 0);
    }

    public void setAppChannelId(String value){
        putString(KEY_APP_CHANNEL_ID,value);
    }

    /**
     * Defaults to null, unlike the other string getters, which default to "".
     */
    public String getAppChannelId(){
        return getString2(KEY_APP_CHANNEL_ID, null);
    }

    /**
     * Null or empty values are ignored, so a stored version is never replaced by an empty one.
     */
    public void setSoVersion(String value) {
        if (value == null || 0 == value.length()) {
            return;
        }
        putString(KEY_SO_VERSION, value);
    }

    public String getSoVersion() {
        return getString2(KEY_SO_VERSION, "");
    }

    public void setCrashSoReported(boolean value) {
        putBoolean(KEY_CRASH_SO_REPORTED, value);
    }

    public boolean isCrashSoReported() {
        return getBoolean2(KEY_CRASH_SO_REPORTED, false);
    }

    /**
     * Defaults to true when nothing has been stored yet.
     */
    public boolean isAllowedReportInfo() {
        return getBoolean2(KEY_ALLOWED_REPORT_INFO, true);
    }

    public void setAllowedReportInfo(boolean value) {
        putBoolean(KEY_ALLOWED_REPORT_INFO, value);
    }

    /**
     * Defaults to -1, so "never stored" can be told apart from a stored 0.
     */
    public long getCampaignTrackingTime(){
        return getLong2(KEY_CAMPAIGN_TRACKING_TIME, -1);
    }

    /**
     * Stored as "<interval>-<time>". For example, 30 and "1200" become "30-1200". The default in
     * getReportAvailable, "0-1", follows the same shape.
     */
    public void setReportAvailable(long intervalMin, String time) {
        StringBuilder date = new StringBuilder();
        date.append(Long.toString(intervalMin)).append("-").append(time);
        putString(KEY_INFOC_REPORT_AVAILABLE, date.toString());
    }

    public String getReportAvailable() {
        return getString2(KEY_INFOC_REPORT_AVAILABLE, "0-1");
    }

    /**
     * The key is the tag followed by "_2", so "upload" is stored as "upload_2". getLongSuffixed
     * reads it back with a default of 0.
     */
    public void setLongSuffixed(String tag, long value) {
        String key = tag + "_" + "2";
        putLong(key, value);
    }

    public long getLongSuffixed(String tag) {
        String key = tag + "_" + "2";
        return getLong2(key, 0);
    }

    public void setCmid(int value) {
        putInt(KEY_CMID, value);
    }

    public int getCmid() {
        return getInt2(KEY_CMID, 0);
    }

    public void setLastPromotionCacheTime(long time) {
        putLong(KEY_LAST_PROMOTION_CACHE_TIME, time);
    }

    public long getLastPromotionCacheTime() {
        return getLong2(KEY_LAST_PROMOTION_CACHE_TIME, 0);
    }


    public void setSslException(boolean ex) {
        putBoolean(KEY_SSL_EXCEPTION, ex);
    }

    public boolean getSslException() {
        return getBoolean2(KEY_SSL_EXCEPTION, false);
    }

    public void setReportInterval(int intervalSec) {
        putInt(KEY_REPORT_INTERVAL, intervalSec);
    }

    public int getReportInterval() {
        return getInt2(KEY_REPORT_INTERVAL, 0);
    }
}
