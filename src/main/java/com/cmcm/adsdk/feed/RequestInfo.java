package com.cmcm.adsdk.feed;

import java.util.UUID;

/**
 * Placement id of a loader and the id of its current request.
 */
public class RequestInfo {

    private final String placementId;
    private String requestId = "";

    public RequestInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    // a new request starts
    void newRequest() {
        requestId = UUID.randomUUID().toString();
    }
}
