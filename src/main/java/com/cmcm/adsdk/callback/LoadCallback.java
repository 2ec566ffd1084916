/*
 * Forwards the result of an ad load request to the global ad listener as a result report tagged
 * with this callback's ad type; streamed responses are accepted and ignored.
 */
package com.cmcm.adsdk.callback;

import com.cmcm.adsdk.AdListener;
import com.cmcm.adsdk.AdManager;
import com.cmcm.adsdk.AdResult;
import com.cmcm.adsdk.loader.AdLoader;
import com.cmcm.net.ResponseCallback;

import java.io.InputStream;
import java.util.HashMap;

class LoadCallback implements ResponseCallback {

    final int adType;
    final AdLoader owner;

    LoadCallback(AdLoader adLoader, int i) {
        this.owner = adLoader;
        this.adType = i;
    }

    @Override
    public void onResponse(int i, AdResult adResult) {
        // With no listener registered the result is dropped; adResult must not be null, since
        // getCode is called on it, and both numbers are sent as strings, so adType 3 becomes "3".
        AdListener adListener = AdManager.getAdListener();
        if (adListener != null) {
            adListener.reportResult(this.adType + "", "2", adResult.getCode() + "");
        }
    }

    @Override
    public void onStreamResponse(int i, HashMap map, InputStream inputStream, String str,
            int length) {
    }
}
