/*
 * Builds the JSON of one report attachment. It holds the package, the ad's title and, when the ad
 * wraps a loaded PicksAd, its ad id and request key, followed by every extra entry as a string.
 * Null fields are written as empty strings instead.
 */
package com.cmcm.picks.internal.report;

import com.cmcm.ads.api.Ad;
import com.cmcm.picks.PicksAd;
import com.cmcm.picks.internal.loader.PickItem;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ad a picks report is about, as one JSON object of the "attach" list.
 */
public class ReportAttachment {

    private final String pkg;
    private final Ad ad;
    private final Map extras;

    public ReportAttachment(String pkg, Ad ad, Map extras) {
        this.pkg = pkg;
        this.ad = ad;
        this.extras = extras;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", pkg == null ? "" : pkg);
            if (ad != null) {
                json.put("title", ad.getTitle() == null ? "" : ad.getTitle());
                Object object = ad.getAdObject();
                // Any other ad object, or a PicksAd whose item is not loaded yet, adds no ad_id or
                // res.
                if (object instanceof PicksAd && ((PicksAd) object).getAdInfo() != null) {
                    PickItem item = ((PicksAd) object).getAdInfo();
                    json.put("ad_id", item.getAdId() == null ? "" : item.getAdId());
                    json.put("res", item.getRequestKey() == null ? "" : item.getRequestKey());
                }
            }
            if (extras != null) {
                Iterator it = extras.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // Extras are written last, so an extra with the same name as a fixed key,
                        // such as "pkg", replaces it; entries with a null key or value are
                        // skipped.
                        json.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            }
        } catch (Exception e) {
            // On a JSON error, the object built so far is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
