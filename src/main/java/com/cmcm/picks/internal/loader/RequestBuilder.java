/*
 * Collects request parameters as name/value pairs, with the base URL read from the Prefs host when
 * the builder is created.
 */
package com.cmcm.picks.internal.loader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestBuilder {

    protected String baseUrl = Prefs.getHost();
    protected int sortOrder = -1;

    protected List params = new ArrayList();

    public RequestBuilder() {
        // Every new builder starts with the pair v=22.
        addVersion(22);
    }

    public RequestBuilder addVersion(int version) {
        params.add(new BasicNameValuePair("v", String.valueOf(version)));
        return this;
    }
}
