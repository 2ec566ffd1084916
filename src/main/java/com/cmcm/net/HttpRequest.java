/*
 * Holds the settings of one HTTP request (URL, headers, form parameters, callback, retry count,
 * tag and a 5000 ms timeout) and encodes the parameters as a URL-encoded form body. Each request
 * starts with a User-Agent header from Prefs, which addHeaders can overwrite because it merges
 * with putAll.
 */
package com.cmcm.net;

import com.cmcm.picks.internal.loader.Prefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HttpRequest {

	String url;
	HashMap headers;
	private HashMap params;
	ResponseCallback callback;
	boolean cancelled;
	String tag;
	int retryCount;
	private int timeout;
	
	HttpRequest() {
		retryCount = 0;
		headers = new HashMap();
		params = new HashMap();
		cancelled = false;
		timeout = 5000;
		headers.put("User-Agent", Prefs.getUserAgent());
	}
	
	/**
	 * Each key and value is URL-encoded in charset s and written as key=value, with '&' appended
	 * after every pair, so a=1 and b=2 give "a=1&b=2&" in the HashMap's iteration order; keys and
	 * values must be Strings or the cast fails.
	 */
	private byte[] encodeParams(Map map, String s) {
		StringBuilder builder;
		Iterator iterator;
		try {
			builder = new StringBuilder();
			Entry entry;
			for(iterator = map.entrySet().iterator(); iterator.hasNext(); builder.append('&')) {
				entry = (Entry)iterator.next();
				builder.append(URLEncoder.encode((String)entry.getKey(), s));
				builder.append('=');
				builder.append(URLEncoder.encode((String)entry.getValue(), s));
			}
			return builder.toString().getBytes(s);
		} catch(UnsupportedEncodingException e) {
			// An unsupported charset name becomes an unchecked exception whose message carries the
			// charset.
			throw new RuntimeException((new StringBuilder()).append("ENCODING_ERROR_TAG:").append(s).toString(), e);
		} 
	}

	public void setRetryCount(int count) {
		retryCount = count;
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void addHeaders(Map map) {
		if (map == null || map.isEmpty()) {
			return;
		} else {
			headers.putAll(map);
			return;
		}
	}
	
	/**
	 * Returns null, not an empty array, when no parameters are set.
	 */
	public byte[] getBody() {
		if (params != null && params.size() > 0)
			return encodeParams(params, "UTF-8");
		else
			return null;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	public String getTag() {
		return tag;
	}


}
