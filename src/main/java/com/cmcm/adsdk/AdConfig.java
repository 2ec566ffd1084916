package com.cmcm.adsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Request options and native ad filter.
 */
public class AdConfig {

    public static final String KEY_DISABLE_VIEW_CHECK = "disable_view_check";

    public Map extras = new HashMap();

    public AdConfig() {
    }

    // the view check of the loaded ads is on unless the options turn it off
    public boolean isViewCheckDisabled() {
        return Boolean.TRUE.equals(extras.get(KEY_DISABLE_VIEW_CHECK));
    }
}
