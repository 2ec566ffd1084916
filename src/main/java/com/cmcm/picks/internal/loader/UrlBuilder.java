package com.cmcm.picks.internal.loader;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

/**
 * URL of one ad page: base URL + key, page index, page size, offset and version.
 */
public class UrlBuilder extends RequestBuilder {

    public UrlBuilder setKey(String key) {
        params.add(new BasicNameValuePair("posid", key));
        return this;
    }

    public UrlBuilder setPageIndex(int pageIndex) {
        params.add(new BasicNameValuePair("pg", String.valueOf(pageIndex)));
        return this;
    }

    public UrlBuilder setPageSize(int pageSize) {
        params.add(new BasicNameValuePair("lm", String.valueOf(pageSize)));
        return this;
    }

    public void setOffset(int offset) {
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
    }

    public URI build() {
        try {
            StringBuilder sb = new StringBuilder(baseUrl).append("/b/?action=get_ad");
            Iterator it = params.iterator();
            while (it.hasNext()) {
                BasicNameValuePair pair = (BasicNameValuePair) it.next();
                // Names and values are URL-encoded as UTF-8; a failure here or in URI parsing
                // makes build return null.
                sb.append('&').append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            return new URI(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
