package com.cmcm.adsdk.core;

import com.cmcm.ads.api.Ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's ads: report parameters and the reported state.
 */
public abstract class AdImpl implements Ad {

    protected Map reportParams = new HashMap();
    protected boolean reported = false;

    public abstract String getAdId();

    @Override
    public Map getReportParams() {
        return reportParams;
    }

    // the ad's own parameters overlaid with the caller's extras
    @Override
    public Map mergeReportParams(Map params, Map extras) {
        Map merged = new HashMap();
        if (params != null) {
            merged.putAll(params);
        }
        if (extras != null) {
            merged.putAll(extras);
        }
        return merged;
    }

    @Override
    public void setReported(boolean reported) {
        this.reported = reported;
    }

    @Override
    public boolean isBaidu() {
        return false;
    }
}
