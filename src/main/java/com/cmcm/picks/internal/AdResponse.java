package com.cmcm.picks.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads (PickItems) of one request, or its error code.
 */
public class AdResponse {

    private final List ads;
    private final int errorCode;

    AdResponse(List ads, int errorCode) {
        this.ads = ads == null ? new ArrayList() : ads;
        this.errorCode = errorCode;
    }

    public List getAds() {
        return ads;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
