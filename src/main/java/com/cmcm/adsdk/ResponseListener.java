/*
 * Receives a loaded response as a raw stream, or an error message on failure.
 */
package com.cmcm.adsdk;

import java.io.InputStream;

public interface ResponseListener {

    void onSuccess(InputStream is);


    void onFailure(String error);
}
