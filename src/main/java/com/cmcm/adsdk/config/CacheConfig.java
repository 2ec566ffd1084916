package com.cmcm.adsdk.config;

/**
 * Cache options of an ad placement.
 */
public class CacheConfig {

    public int cacheSize;
    public long cacheTime;

    public CacheConfig() {
    }
}
