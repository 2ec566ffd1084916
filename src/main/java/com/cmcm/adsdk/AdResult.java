package com.cmcm.adsdk;

/**
 * Outcome of a network request: the HTTP status, or -1 when there was no connection.
 */
public class AdResult {

    private final int code;

    public AdResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
