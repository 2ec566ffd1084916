/*
 * Static helpers that persist per-placement ad state in the "qrcmd_config" SharedPreferences,
 * keying each value by the placement id plus a fixed suffix. They store request times, intervals,
 * counts and statuses, the daily show count, and the show-time map as one encoded string. The
 * preferences are opened lazily from AdManager's context. Writes use apply on API 9 and up and
 * commit below that. Date helpers format times for logs and compare calendar days.
 */
package com.cmcm.picks.internal.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.cmcm.adsdk.AdManager;
import com.cmcm.picks.internal.loader.Prefs;
import com.cmcm.picks.internal.loader.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdPrefs {
	/**
	 * Opened lazily by ensurePrefs and then shared by every method.
	 */
	private static SharedPreferences prefs = null;
	
	/**
	 * Formats epoch ms in the default time zone as year-month-day hours:minutes:seconds.
	 */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
	}
	
	/**
	 * Builds the package (empty if null or empty), an underscore, then the title's hashCode (empty
	 * if the title is null). Example: pkg "a.b" with a null title gives "a.b_". Titles with equal
	 * hash codes share a key.
	 */
	public static String buildKey(String pkg, String title) {
		return new StringBuilder().append(TextUtils.isEmpty(pkg) ? "" : pkg)
		       .append("_")
		       .append(title == null ? "" : title.hashCode())
		       .toString();
	}
	
	public static String formatDate(Date date) {
		return date == null ? "" : formatTime(date.getTime());
	}
	
	private static void ensurePrefs() {
		if (null == prefs) {
			prefs = AdManager.getContext().getSharedPreferences("qrcmd_config", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Keys are plain concatenations, so posId "12" with key "_x" stores under "12_x".
	 */
	private static void saveInt(String posId, String key, int value) {
		ensurePrefs();
		if (prefs != null) {
			String ckey = posId + key;
			Editor editor = prefs.edit();
			editor.putInt(ckey, value);
			editor(editor);
		}
	}
	
	private static void saveLong(String posId, String key, long value) {
		ensurePrefs();
		if (prefs != null) {
			String ckey = posId + key;
			Editor editor = prefs.edit();
			editor.putLong(ckey, value);
			editor(editor);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static void saveShowTimes(String posId, Map showTimes) {
		ensurePrefs();
		String key = posId + "_posid_show_list";
		StringBuffer sb = new StringBuffer();
		if (null != showTimes && showTimes.size() > 0) {
			Set entrys = showTimes.entrySet();
			for (Object obj : entrys) {
				Map.Entry entry = (Map.Entry)obj;
				sb.append((String)entry.getKey()).append("@@").append(entry.getValue()).append("##");
			}
		}
		Editor editor = prefs.edit();
		editor.putString(key, sb.toString());
		editor(editor);
	}
	
	private static int getInt(String posId, String key, int defaultvalue) {
		ensurePrefs();
		if (prefs != null) {
			String key2 = posId + key;
			return prefs.getInt(key2, defaultvalue);
		}
		return defaultvalue;
	}
	
	private static long getLong(String posId, String key, long defaultvalue) {
		ensurePrefs();
		if (prefs != null) {
			String key2 = posId + key;
			return prefs.getLong(key2, defaultvalue);
		}
		return defaultvalue;
	}
	
	@SuppressLint("NewApi")
	private static void editor(Editor editor) {
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static Map loadShowTimes(String posId) {
		Map show_time_list = null;
		ensurePrefs();
		String key = posId + "_posid_show_list";
		String infos = prefs.getString(key, null);
		if (TextUtils.isEmpty(infos)) {
			return show_time_list;
		}
		try {
			String[] info_list = infos.split("##");
            if (info_list == null || info_list.length <= 0) {
                info_list = new String[] { infos };
            }
			if (info_list != null && info_list.length > 0) {
				Map _show_time_list = null;
				for (final String show_info : info_list) {
					if (!TextUtils.isEmpty(show_info)) {
						String[] sinfo = show_info.split("@@");
						if (null != sinfo && sinfo.length == 2 && !TextUtils.isEmpty(sinfo[0]) && !TextUtils.isEmpty(sinfo[1])) {
							if (null == _show_time_list) {
								_show_time_list = new HashMap();
							}
							_show_time_list.put(sinfo[0], Long.parseLong(sinfo[1]));
						}
					}
				}
				show_time_list = _show_time_list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			saveShowTimes(posId, null);
		}
		return show_time_list;
	}
	
	public static void saveLastRequestTime(String posId, long time) {
		saveLong(posId, "_posid_last_request_time", time);
	}
	
	public static long getLastRequestTime(String posId) {
		return getLong(posId, "_posid_last_request_time", 0L);
	}
	
	public static void saveRequestInterval(String posId, long interval_time) {
		saveLong(posId, "_posid_request_time_interval", interval_time);
	}
	
	public static long getRequestInterval(String posId) {
		return getLong(posId, "_posid_request_time_interval", 0L);
	}
	
	public static void saveLastShowTime(String posId, long time) {
		ensurePrefs();
		String key = posId + "_posid_last_show_time";
		Editor editor = prefs.edit();
		editor.putLong(key, time);
		editor(editor);
	}
	
	public static long getLastShowTime(String posId) {
		ensurePrefs();
		String key = posId + "_posid_last_show_time";
		return prefs.getLong(key, 0L);
	}
	
	/**
	 * Reads from the Prefs store rather than this class's preferences, defaulting to 0.
	 */
	public static long getCacheTime(String posId) {
		return Prefs.getLong(posId + "_" + "cache_time" + "_" + Constants.CACHE_TIME_SUFFIX, Long.valueOf(0L));
	}
	
	/**
	 * Compares calendar dates in the default time zone by formatting both times as yyyy-MM-dd.
	 */
	public static boolean isSameDay(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date_today = formatter.format(time);
		String date_cur = formatter.format(System.currentTimeMillis());
		return date_today.equals(date_cur);
	}
	
	/**
	 * Truncates to local midnight by formatting and then parsing the date; returns 0 if parsing
	 * fails.
	 */
	public static long startOfDay(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date_str = formatter.format(time);
		Date date = null;
		try {
			date = formatter.parse(date_str);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null == date ? 0L : date.getTime();
	}
	
	/**
	 * Adds one to today's show count, or restarts at 1 when there is no earlier show or the last
	 * show was on another day. Example: a last show yesterday with count 3 gives 1.
	 */
	public static void recordShow(String posId) {
		ensurePrefs();
		String key = posId + "_posid_today_show_count";
		final long start_of_day = AdPrefs.getLastShowTime(posId);
		int show_count = 0L == start_of_day ? 1 : (AdPrefs.isSameDay(start_of_day) ? (AdPrefs.getTodayShowCount(posId) + 1) : 1);
		Editor editor = prefs.edit();
		editor.putInt(key, show_count);
		editor(editor);
		// Saved after the count, so the day check above compares against the previous show.
		saveLastShowTime(posId, System.currentTimeMillis());
	}
	
	public static int getTodayShowCount(String posId) {
		ensurePrefs();
		String key = posId + "_posid_today_show_count";
		return prefs.getInt(key, 0);
	}
	
	public static void saveRequestFailCount(String posId, int count) {
		saveInt(posId, "_posid_request_fail_count", count);
	}
	
	public static int getRequestFailCount(String posId) {
		return getInt(posId, "_posid_request_fail_count", 0);
	}
	
	
	public static void saveLastRequestStatus(String posId, int status) {
		saveInt(posId, "_posid_last_request_status", status);
	}
	
	public static int getLastRequestStatus(String posId, int defaultvalue) {
		return getInt(posId, "_posid_last_request_status", defaultvalue);
	}
	
	public static void saveLastRequestAdCount(String posId, int count) {
		saveInt(posId, "_posid_last_request_adcount", count);
	}
	
	public static int getLastRequestAdCount(String posId, int defaultvalue) {
		return getInt(posId, "_posid_last_request_adcount", defaultvalue);
	}
}
