/*
 * Keeps a list of rounded-rectangle textures keyed on width, height and the paint's stroke width,
 * with a null paint counted as stroke 0. A miss creates and appends a new texture. init must run
 * first because the list starts null.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Paint;

import java.util.ArrayList;

public class RoundRectCache {
    private static ArrayList cache;

    public static RoundRectTexture getOrCreate(float width, float height, Paint paint) {
        for(int i = 0; i < cache.size(); i++) {
            RoundRectTexture texture = (RoundRectTexture)cache.get(i);

            if(texture.matches(width, height, paint))
                return texture;
        }

        RoundRectTexture result = new RoundRectTexture(width, height, paint);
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
