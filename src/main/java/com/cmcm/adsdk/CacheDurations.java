/*
 * Holds durations in milliseconds, written as minutes times 60 times 1000; for example, 75 * 60 *
 * 1000 gives 4,500,000.
 */
package com.cmcm.adsdk;

public final class CacheDurations {

    public static final long shortCacheMillis = 30 * 60 * 1000;// 30分钟
    public static final long shortRefreshMillis = 30 * 60 * 1000;// 30分钟
    public static final long shortTimeoutMillis = 30 * 60 * 1000;// 30分钟

    public static final long hourRetryMillis = 60 * 60 * 1000;// 1小时
    public static final long hourTimeoutMillis = 60 * 60 * 1000;// 1小时
    public static final long hourIntervalMillis = 60 * 60 * 1000;// 1小时
    public static final long hourCacheMillis = 60 * 60 * 1000;// 1小时

    /**
     * The product is computed as int before widening to long, and 10,800,000 fits in an int.
     */
    public static final long longCacheMillis = 3 * 60 * 60 * 1000;// 3小时

    public static final long extendedTimeoutMillis = 75 * 60 * 1000;// 75分钟

}
