package com.cmcm.adsdk;

import com.cmcm.picks.internal.loader.Prefs;

public class AdConstants {

    // intent URI the action button of a native banner opens: the click page of the ad server,
    // follows the host setting (Prefs.setHost)
    public static String CLICK_URL = clickUrl(Prefs.getHost());

    public static String clickUrl(String host) {
        return "intent:" + host + "/click/#Intent;action=android.intent.action.VIEW;end";
    }
}
