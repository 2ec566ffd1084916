/*
 * Holds the data for one ad impression report and sends it when report is called. report merges
 * the ad's own report parameters into the extras, marks the ad as reported, and passes every field
 * to ViewEventReporter under the event name user_impression.
 */
package com.cmcm.net;

import com.cmcm.ads.api.Ad;
import com.telbenex.util.ThemeLogger;

import java.util.Map;

public class ImpressionReporter {

    private String slotId;
    private String requestId;
    private int position;
    private int count;
    private Map extras;
    private String source;
    private String trackId;
    private String packageName;
    private Ad adObject;

    public ImpressionReporter(String slotId, String requestId,
                              int position, int count, Map extras,
                              String source, String trackId, String packageName, Ad adObject) {
        this.slotId = slotId;
        this.requestId = requestId;
        this.position = position;
        this.count = count;
        this.extras = extras;
        this.source = source;
        this.trackId = trackId;
        this.packageName = packageName;
        this.adObject = adObject;
    }

    public void report() {
        // adObject is dereferenced here first, so it must be non-null.
        ThemeLogger.debug(Constants.TAG, "report title = " + adObject.getTitle());
        // The merged map replaces the extras field, so a second report call merges into the
        // already merged map.
        extras = adObject.mergeReportParams(adObject.getReportParams(), extras);
        // The flag is set before sending, so it is true even if reportAd throws.
        adObject.setReported(true);
        ViewEventReporter.reportAd("user_impression", slotId, requestId, position, count, extras, source, adObject, trackId, packageName);
    }
}
