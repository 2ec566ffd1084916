/*
 * Wraps one loaded ad item together with the show rules parsed once from its ext JSON at
 * construction, plus a show counter kept in memory. Availability depends on the item existing and
 * being younger than its placement's ttl in Prefs. The rule getters return the parsed lists
 * themselves, not copies.
 */
package com.cmcm.picks;

import android.text.TextUtils;

import com.cmcm.picks.internal.cache.AdPool;
import com.cmcm.picks.internal.cache.AdPrefs;
import com.cmcm.picks.internal.loader.PickItem;
import com.cmcm.picks.internal.loader.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An entry of an {@link AdPool}: a PickItem with the show rules of its "ext" JSON
 * {"scene":1,"st":ms,"et":ms,"exclude_pkgs":[..],"trigger_pkgs":[..],"time_ranges":[{"start":"08:00","end":"22:00"}]}.
 */
public class NativeAd {

    private final PickItem adData;
    private final String posId;
    private final boolean notiType;
    private AdPool adPool;
    /**
     * Counted only in this object, so it starts at 0 for each new NativeAd and is never saved.
     */
    private int showCount = 0;

    /**
     * These keep their defaults of 0 and empty lists when ext is missing, empty or not JSON.
     */
    private int scene = 0;
    private long startTime = 0;
    private long endTime = 0;
    private final List<String> excludePkgs = new ArrayList<String>();
    private final List<String> triggerPkgs = new ArrayList<String>();
    private final List<TimeRange> timeRanges = new ArrayList<TimeRange>();

    public NativeAd(PickItem adData, String posId, boolean notiType) {
        this.adData = adData;
        this.posId = posId;
        this.notiType = notiType;
        parseRules(adData == null ? null : adData.getExt());
    }

    private void parseRules(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        // One try covers all the rules, so a bad time range stops parsing at that point: fields
        // and ranges read before it are kept, and later ranges are dropped.
        try {
            JSONObject rules = new JSONObject(ext);
            scene = rules.optInt("scene", 0);
            startTime = rules.optLong("st", 0);
            endTime = rules.optLong("et", 0);
            addStrings(rules.optJSONArray("exclude_pkgs"), excludePkgs);
            addStrings(rules.optJSONArray("trigger_pkgs"), triggerPkgs);
            JSONArray ranges = rules.optJSONArray("time_ranges");
            if (ranges != null) {
                // Ranges are pinned to today's date at parse time. For example,
                // {"start":"08:00","end":"22:00"} becomes today 08:00 to today 22:00, and it is
                // not moved to later days.
                long today = AdPrefs.startOfDay(System.currentTimeMillis());
                for (int i = 0; i < ranges.length(); i++) {
                    JSONObject range = ranges.getJSONObject(i);
                    timeRanges.add(new TimeRange(timeOfDay(today, range.optString("start", null)),
                            timeOfDay(today, range.optString("end", null))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addStrings(JSONArray array, List<String> out) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                out.add(array.optString(i));
            }
        }
    }

    // "HH:mm" of today, or null
    private static Date timeOfDay(long today, String hhmm) throws java.text.ParseException {
        if (TextUtils.isEmpty(hhmm)) {
            return null;
        }
        // The date plus "HH:mm" is parsed in the default time zone; a missing start or end stays
        // null, which leaves that end of the range open.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date(today)) + " " + hhmm);
    }

    public void setAdPool(AdPool pool) {
        this.adPool = pool;
    }

    public boolean isAvailable() {
        return adData != null && !isExpired();
    }

    // older than the ttl of its placement
    public boolean isExpired() {
        // posId must parse as a Long, and the ttl key is built from that Long, so "1001" reads
        // "1001_ttl" in Prefs. With a one-hour ttl, an item stamped 3,600,001 ms ago is expired,
        // but one stamped exactly 3,600,000 ms ago is not, because the test is strictly greater.
        return adData == null
                || System.currentTimeMillis() - adData.getTimestamp() > Prefs.getTtl(Long.valueOf(posId));
    }

    public int getScene() {
        return scene;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public PickItem getAdData() {
        return adData;
    }

    public List<String> getExcludePkgs() {
        return excludePkgs;
    }

    public List<TimeRange> getTimeRanges() {
        return timeRanges;
    }

    public List getTriggerPkgs() {
        return triggerPkgs;
    }

    public void increaseShowCount() {
        showCount++;
    }

    public int getShowCount() {
        return showCount;
    }
}
