/*
 * Plain holder for a network response's body text, status code and URL.
 */
package com.cmcm.net;

public class NetResult {

    public String content;
    public int statusCode;
    public String url;

}
