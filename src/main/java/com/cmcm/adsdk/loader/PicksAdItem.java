/*
 * Adapts a PicksAd to the SDK's AdImpl. Title and id come from its PickItem, "pkg" is copied into
 * the report parameters, and expiry compares the item's timestamp with the placement's cached ttl.
 */
package com.cmcm.adsdk.loader;

import com.cmcm.adsdk.CacheDurations;
import com.cmcm.adsdk.core.AdImpl;
import com.cmcm.net.DeviceInfo;
import com.cmcm.picks.PicksAd;
import com.cmcm.picks.internal.loader.PickItem;
import com.cmcm.picks.internal.loader.Prefs;

/**
 * A picks ad as an SDK ad; it expires when its page is older than the placement's ttl.
 */
public class PicksAdItem extends AdImpl {

    protected final PicksAd picksAd;

    public PicksAdItem(PicksAd ad) {
        this.picksAd = ad;
        PickItem item = ad.getAdInfo();
        if (item != null) {
            // A missing package name is stored as "", never null.
            reportParams.put("pkg", item.getPkgName() == null ? "" : item.getPkgName());
        }
    }

    @Override
    public Object getAdObject() {
        return picksAd;
    }

    @Override
    public String getTitle() {
        PickItem item = picksAd.getAdInfo();
        return item == null ? null : item.getTitle();
    }

    @Override
    public String getAdId() {
        PickItem item = picksAd.getAdInfo();
        return item == null ? null : item.getAdId();
    }

    @Override
    public boolean isExpired() {
        PickItem item = picksAd.getAdInfo();
        // An ad without item info always counts as expired.
        if (item == null) {
            return true;
        }
        String posId = picksAd.getPlacementId();
        // A numeric placement id looks up its ttl in Prefs; any other id falls back to the hour
        // cache duration.
        long ttl = DeviceInfo.isNumeric(posId) ? Prefs.getTtl(Long.valueOf(posId)) : CacheDurations.hourCacheMillis;
        // The comparison is strict: with a 3,600,000 ms ttl, an item exactly that old is still
        // valid, and one 1 ms older has expired.
        return System.currentTimeMillis() - item.getTimestamp() > ttl;
    }
}
