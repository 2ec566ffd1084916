/*
 * Accepts an AdEvent listener for the outcome of an ad request.
 */
package com.cmcm.ads.api;

public interface AdEventSource {

    void onAdEvent(AdEvent event);
}
