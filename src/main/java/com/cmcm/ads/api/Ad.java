package com.cmcm.ads.api;

import java.util.Map;

/**
 * A loaded ad as the host and the reporters see it.
 */
public interface Ad {

    boolean isExpired();

    Object getAdObject();

    String getTitle();

    Map getReportParams();

    Map mergeReportParams(Map params, Map extras);

    void setReported(boolean reported);

    boolean isBaidu();
}
