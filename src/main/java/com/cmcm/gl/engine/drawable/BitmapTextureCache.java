/*
 * Caches one texture per bitmap in a map with weak keys whose values are weak references, so the
 * cache holds neither the bitmap nor the texture alive. init must run first because the map starts
 * null.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.texture.GenerationBitmapTexture;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class BitmapTextureCache {
    private static WeakHashMap cache;

    public static GenerationBitmapTexture getOrCreate(Bitmap b) {
        GenerationBitmapTexture texture = null;
        WeakReference textureRef = (WeakReference)cache.get(b);

        if (textureRef != null) {
            texture = (GenerationBitmapTexture) textureRef.get();
        }

        // Also reached when the entry exists but its texture was collected; the new texture then
        // overwrites the stale reference.
        if(texture == null) {
            texture = new GenerationBitmapTexture(b);
            put(b, texture);
        }
        else { 
            texture.setBitmap(b);
        }

        return texture;
    }

    public static void init() {
        cache = new WeakHashMap();
    }

    public static void put(Bitmap b, GenerationBitmapTexture t) {
        cache.put(b, new WeakReference(t));
    }

    public static int size() {
        return cache.size();
    }
}
