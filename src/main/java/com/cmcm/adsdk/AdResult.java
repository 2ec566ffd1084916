package com.cmcm.adsdk;

/**
 * Outcome of a network request: the HTTP status, or -1 when there was no connection.
 */
public class AdResult {

    private final int code;
    private final String message;

    public AdResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
