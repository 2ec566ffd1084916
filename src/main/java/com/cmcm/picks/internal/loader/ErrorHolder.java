package com.cmcm.picks.internal.loader;

/**
 * Error code of a page load step, 0 when it went well.
 */
public class ErrorHolder {

    public int code = 0;

    /**
     * Same as assigning holder.code; a null holder throws NullPointerException.
     */
    public static void setCode(ErrorHolder holder, int code) {
        holder.code = code;
    }
}
