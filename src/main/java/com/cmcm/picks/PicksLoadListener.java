/*
 * Callbacks of a load: the loaded ad, or the failure's error code.
 */
package com.cmcm.picks;

public interface PicksLoadListener {

    void onAdReceived(PicksAd ad);

    void onAdFailed(int errorCode);
}
