/*
 * Eager singleton that fetches remote configuration text for a given id and passes it to Prefs.
 * The request URL is the Prefs host, then configUrl, then the id.
 */
package com.cmcm.picks.internal.loader;

import com.cmcm.net.HttpClient;

public class ConfigManager {

    private static ConfigManager instance = new ConfigManager();

    public static String token = "";

    public static String configUrl = "/b/?action=get_config&mid=";

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Returns false when the request yields no text; otherwise returns whatever Prefs.applyConfig
     * reports for the received JSON.
     */
    public boolean fetchConfig(String mid) {
        String json = HttpClient.requestText(Prefs.getHost() + configUrl + mid);
        if (json == null) {
            return false;
        }

        return Prefs.applyConfig(json);
    }
}
