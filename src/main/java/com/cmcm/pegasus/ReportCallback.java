package com.cmcm.pegasus;

import com.cmcm.adsdk.AdSdkManager;
import com.cmcm.adsdk.RequestError;
import com.cmcm.adsdk.ErrorReporter;
import com.cmcm.utils.ResponseCallback;

import java.io.InputStream;
import java.util.HashMap;

final class ReportCallback implements ResponseCallback {
    final String placementUrl;

    ReportCallback(String url) {
        this.placementUrl = url;
    }

    @Override
    public void onError(int code, RequestError error) {
        ErrorReporter reporter = AdSdkManager.getReporter();
        if (reporter != null) {
            reporter.report(this.placementUrl, "1", error.getErrorCode() + "");
        }
    }

    @Override
    public void onResponse(int code, HashMap headers, InputStream stream, String etag, int maxage) {
        // DO nothing
    }
}
