/*
 * Gives each of the five drawable caches a fresh empty store, then calls NoOpHelper.warmUp.
 */
package com.cmcm.gl.engine.drawable;

public class CacheManager {
    public static void clearAll() {
        BitmapTextureCache.init();
        TextCache.init();
        StrokeCache.init();
        RoundRectCache.init();
        OvalCache.init();
        NoOpHelper.warmUp();
    }
}
