/*
 * Keeps a list of stroke textures and returns the first one whose stroke width equals the paint's.
 * Otherwise it creates one sized from the paint and appends it. The paint must be non-null, and
 * init must run first because the list starts null.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

public class StrokeCache {
    private static ArrayList cache;

    public static StrokeTexture obtain(Paint paint) {
        for(Iterator iterator = cache.iterator(); iterator.hasNext();) {
            StrokeTexture texture = (StrokeTexture)iterator.next();
            if(texture.matches(paint))
                return texture;
        }

        StrokeTexture texture = new StrokeTexture();
        texture.setPaint(paint);
        cache.add(texture);
        return texture;
    }


    public static void init() {
        cache = new ArrayList();
    }

    public static int size() {
        return cache.size();
    }
}
