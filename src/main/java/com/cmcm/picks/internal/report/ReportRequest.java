/*
 * Builds the URL-encoded form body of one report from its fields plus the app's mid, the Android
 * id and version 22.
 */
package com.cmcm.picks.internal.report;

import com.cmcm.adsdk.AdManager;
import com.cmcm.net.DeviceInfo;

import java.net.URLEncoder;

/**
 * Form fields of one picks report: event, placement, position, request id, source, outcome, app and device.
 */
public class ReportRequest {

    private final String event;
    private final String slotId;
    private final int position;
    private final String requestId;
    private final String source;
    private final boolean successful;

    public ReportRequest(String event, String slotId, int position, String requestId, String source, boolean successful) {
        this.event = event;
        this.slotId = slotId;
        this.position = position;
        this.requestId = requestId;
        this.source = source;
        this.successful = successful;
    }

    public String getParams() {
        // Fields always go out in this order, for example ac=view&posid=1001&pos=0&rf=&source=…; a
        // null value is sent as an empty value, not left out.
        StringBuilder sb = new StringBuilder();
        append(sb, "ac", event);
        append(sb, "posid", slotId);
        append(sb, "pos", String.valueOf(position));
        append(sb, "rf", requestId);
        append(sb, "source", source);
        append(sb, "ok", successful ? "1" : "0");
        append(sb, "mid", AdManager.getMid());
        append(sb, "aid", DeviceInfo.getAndroidId());
        append(sb, "v", "22");
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        // The separator goes before every pair except the first, so the string never starts or
        // ends with &.
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (Exception e) {
            // If encoding fails, the key is still written, with an empty value.
            sb.append(key).append('=');
        }
    }
}
