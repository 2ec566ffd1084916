package com.cmcm.picks.internal.loader;

public class Constants {

    // suffix of the "<key>_cache_time_" preference keys
    public static final String CACHE_TIME_SUFFIX = "picks";
}
