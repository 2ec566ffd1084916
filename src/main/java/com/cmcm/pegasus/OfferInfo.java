/*
 * Builds the JSON describing one offer, which OfferReporter encrypts into a report attachment. The
 * constructor stores its arguments under keys that differ from their names; for example,
 * placementId goes under "pkg".
 */
package com.cmcm.pegasus;

import android.text.TextUtils;

import org.json.JSONObject;

public class OfferInfo {
    private JSONObject json;

    public OfferInfo(String classType, String placementId, String offerId, int adNetworkHandlerState) {
        try {
            json = new JSONObject();
            json.put("placementid", classType);
            json.put("pkg", placementId);
            json.put("res", offerId);
            json.put("offertype", adNetworkHandlerState);
        } catch (Exception e) {
            // DO nothing
        }
    }

    /**
     * Resets "offerInfo" to an empty object, then stores a non-empty string as raw text and
     * replaces it with the parsed object if it parses to a non-empty one. For example, "abc" stays
     * a string, while {"a":1} becomes an object.
     */
    public void setOfferInfo(String offerInfo) {
        try {
            json.put("offerInfo", new JSONObject());
            if (!TextUtils.isEmpty(offerInfo)) {
                json.put("offerInfo", offerInfo);
                JSONObject newOfferJson = new JSONObject(offerInfo);
                if (newOfferJson.length() > 0) {
                    json.put("offerInfo", newOfferJson);
                }
            }
        } catch (Exception e) {
            // DO nothing
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }

}
