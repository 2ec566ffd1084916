/*
 * Gets an AdRequest's outcome: ads on success, an error code on failure.
 */
package com.cmcm.picks.internal;

public interface AdRequestListener {

    void onSuccess(AdResponse response);

    void onFailure(AdResponse response);
}
