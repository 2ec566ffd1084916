/*
 * Starts ad loads by URL, reporting through either listener type, and cancels them by URL.
 */
package com.cmcm.adsdk;

public interface AdLoader {

    void loadAd(String url, boolean browserSwitch, AdLoadListener l);

    void loadAd(String url, boolean browserSwitch, ResponseListener l);

    void cancelLoad(String url);

}
