/*
 * Receives the outcome of a network request, either as an ad result or as a raw stream with its
 * headers map and length.
 */
package com.cmcm.net;

import com.cmcm.adsdk.AdResult;

import java.io.InputStream;
import java.util.HashMap;

public interface ResponseCallback {
    void onResponse(int code, AdResult result);

    void onStreamResponse(int code, HashMap map, InputStream stream, String value, int length);
}
