/*
 * Callback told of a click on a loaded Ad, given that ad.
 */
package com.cmcm.ads.api;

public interface AdListener {

    void onAdClicked(Ad ad);
}
