/*
 * Holds integer failure codes for ads, grouped by range: the 3000s cover network, server, parse,
 * no-fill, config, load and cache faults, and the 6000s cover show, click, expiry, download,
 * image, video and feed faults.
 */
package com.cmcm.adsdk;

public final class AdErrorCodes {


    /**
     * Not an error code: 80 is the standard HTTP port.
     */
    public static final int httpPort = 80;
    /**
     * The only failure code outside the 3000 and 6000 ranges.
     */
    public static final int requestTimeoutCode = 500;
    public static final int noFillCode = 3004;
    public static final int networkErrorCode = 3000;
    public static final int serverErrorCode = 3003;
    public static final int parseErrorCode = 3002;
    public static final int loadFailCode = 3008;
    public static final int configErrorCode = 3007;
    public static final int cacheErrorCode = 3009;
    public static final int showErrorCode = 6000;
    public static final int showFailCode = 6001;
    public static final int clickErrorCode = 6002;
    public static final int expiredCode = 6003;
    public static final int downloadErrorCode = 6010;
    public static final int downloadFailCode = 6011;
    public static final int imageErrorCode = 6012;

    public static final int videoErrorCode = 6020;
    public static final int videoLoadCode = 6021;
    public static final int videoPlayCode = 6022;

    public static final int feedErrorCode = 6037;
}
