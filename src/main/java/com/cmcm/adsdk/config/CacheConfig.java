package com.cmcm.adsdk.config;

/**
 * Cache options of an ad placement (AbstractAd keeps one).
 */
public class CacheConfig {

    public CacheConfig() {
    }
}
