/*
 * Turns a server page into PickItems. parse reads the top-level fields and builds one item per
 * entry of ads, filter removes items that cannot be shown, and isValid tells whether the server's
 * ret was 0. A page built with the empty constructor counts as valid and holds an empty list until
 * setItems replaces it.
 */
package com.cmcm.picks.internal.loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad page of the picks server:
 * {"ret":0,"offset":2,"ads":[{"title":..,"desc":..,"pkg":..,"pic_url":..,"cover_url":..,"click_url":..,
 * "show_url":..,"format":512,"ad_id":..,"button_txt":..,"app_show_type":..,"mt_type":..,"deep_link":..,
 * "style":..,"ext":"{show rules}","extra":"[more image urls]"}]}
 */
public class PageResult {

    // 0: a valid page (also a page rebuilt from the store)
    private int ret = 0;
    private int offset;
    private List items = new ArrayList();

    public PageResult() {
    }

    /** Parses a page; sets error 101 on the holder when the JSON cannot be read. */
    public static PageResult parse(String key, String json, ErrorHolder error) {
        try {
            JSONObject page = new JSONObject(json);
            PageResult result = new PageResult();
            // A page without "ret" gets -1 and so is invalid, unlike a constructed page, whose ret
            // stays 0.
            result.ret = page.optInt("ret", -1);
            result.offset = page.optInt("offset", 0);
            JSONArray ads = page.optJSONArray("ads");
            // Every item of one page gets the same timestamp, the moment of parsing, and later ttl
            // checks measure from it.
            long now = System.currentTimeMillis();
            if (ads != null) {
                for (int i = 0; i < ads.length(); i++) {
                    result.items.add(parseItem(key, ads.getJSONObject(i), now));
                }
            }
            return result;
        } catch (Exception e) {
            ErrorHolder.setCode(error, 101);
            // Any failure, including one bad entry in ads, drops the whole page; no partial item
            // list is returned.
            return null;
        }
    }

    private static PickItem parseItem(String key, JSONObject ad, long now) {
        // Missing string fields become null and missing numbers 0, so an entry with only a title
        // still yields an item.
        PickItem item = PickItem.create(key);
        item.setPlacementId(key);
        item.setTimestamp(now);
        item.setTitle(ad.optString("title", null));
        item.setDesc(ad.optString("desc", null));
        item.setPkgName(ad.optString("pkg", null));
        item.setIconUrl(ad.optString("pic_url", null));
        item.setCoverUrl(ad.optString("cover_url", null));
        item.setClickUrl(ad.optString("click_url", null));
        item.setShowUrl(ad.optString("show_url", null));
        item.setFormat(ad.optInt("format", 0));
        item.setAdId(ad.optString("ad_id", null));
        item.setCtaText(ad.optString("button_txt", null));
        item.setAppShowType(ad.optInt("app_show_type", 0));
        item.setMtType(ad.optInt("mt_type", 0));
        item.setDeepLink(ad.optString("deep_link", null));
        item.setStyle(ad.optInt("style", 0));
        item.setExt(ad.optString("ext", null));
        item.setExtraJson(ad.optString("extra", null));
        return item;
    }

    /** Drops empty items and items of a format the SDK does not show. */
    public static void filter(List items) {
        if (items != null) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                PickItem item = (PickItem) it.next();
                // Removal goes through the iterator, which avoids ConcurrentModificationException
                // while walking the same list.
                if (item == null || !item.isValidFormat()) {
                    it.remove();
                }
            }
        }
    }

    public boolean isValid() {
        return ret == 0;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getOffset() {
        return offset;
    }
}
