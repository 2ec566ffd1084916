/*
 * Passes each report's outcome to the registered AdListener, if any, as reportResult with the
 * stored id, "1" and the error's code as text. Stream responses are ignored.
 */
package com.cmcm.pegasus;

import com.cmcm.adsdk.AdManager;
import com.cmcm.adsdk.AdResult;
import com.cmcm.adsdk.AdListener;
import com.cmcm.net.ResponseCallback;

import java.io.InputStream;
import java.util.HashMap;

final class ReportCallback implements ResponseCallback {
    /**
     * Holds the pageId that OfferReporter.createCallback passes in.
     */
    final String placementUrl;

    ReportCallback(String url) {
        this.placementUrl = url;
    }

    @Override
    public void onResponse(int code, AdResult error) {
        AdListener reporter = AdManager.getAdListener();
        if (reporter != null) {
            reporter.reportResult(this.placementUrl, "1", error.getCode() + "");
        }
    }

    @Override
    public void onStreamResponse(int code, HashMap headers, InputStream stream, String etag, int maxage) {
        // DO nothing
    }
}
