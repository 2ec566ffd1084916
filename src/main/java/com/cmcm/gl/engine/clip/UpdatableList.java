/*
 * Holds the cache entries used in one frame. updateAll refreshes each entry's timestamp, and
 * releaseAll calls acquire() on each entry, then empties the list.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.framebuffer.CacheEntry;

import java.util.ArrayList;

public class UpdatableList {
    private ArrayList items = new ArrayList();

    public void clear() {
        items.clear();
    }

    public void add(CacheEntry entry) {
        items.add(entry);
    }

    /**
     * Leaves the list intact, so a later releaseAll still reaches the same entries.
     */
    public void updateAll() {
        for (int i = 0; i < items.size(); i++) {
            CacheEntry entry = (CacheEntry) items.get(i);
            entry.refreshTimestamp();
        }
    }

    public void releaseAll() {
        for (int i = 0; i < items.size(); i++) {
            CacheEntry entry = (CacheEntry) items.get(i);
            entry.acquire();
        }
        items.clear();
    }
}
