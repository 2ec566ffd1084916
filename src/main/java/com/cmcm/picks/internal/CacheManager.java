/*
 * Holds pages in one process-wide map keyed by string; put, get and remove all synchronize on the
 * single instance. get returns null for an unknown key, and nothing here expires or limits
 * entries.
 */
package com.cmcm.picks.internal;

import com.cmcm.picks.internal.loader.PageResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages loaded in this process, by key.
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private final Map pages = new HashMap();

    public static CacheManager getInstance() {
        return instance;
    }

    public synchronized void put(String key, PageResult page) {
        pages.put(key, page);
    }

    public synchronized PageResult get(String key) {
        return (PageResult) pages.get(key);
    }

    public synchronized void remove(String key) {
        pages.remove(key);
    }
}
