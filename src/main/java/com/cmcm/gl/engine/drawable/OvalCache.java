/*
 * Keeps a list of oval textures and returns the first one whose stored width and height exactly
 * equal the request. On a miss it creates and appends a new one. init must run first because the
 * list starts null.
 */
package com.cmcm.gl.engine.drawable;

import java.util.ArrayList;
import java.util.Iterator;

public class OvalCache {
    private static ArrayList cache;
    public static OvalTexture getOrCreate(float w, float h) {
        Iterator iterator = cache.iterator();

        while (iterator.hasNext()) {
            OvalTexture texture = (OvalTexture)iterator.next();

            if (texture.matchesSize(w, h)) {
                return texture;
            }
        }

        OvalTexture result = new OvalTexture(w, h);
        cache.add(result);

        return result;
    }

    public static void init() {
        cache = new ArrayList();
    }

    public static int size() {
        return cache.size();
    }
}
