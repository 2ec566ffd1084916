/*
 * Collects the textures used in one frame. drawAll marks each one as used when the frame is
 * attached, and flushAll updates each one and its memory, then empties the list.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.texture.Texture;

import java.util.ArrayList;

public class DrawableList {
    private ArrayList items = new ArrayList();

    public void drawAll() {
        for (int i = 0; i < items.size(); i++) {
            Texture texture = (Texture) items.get(i);
            texture.markUsed();
        }
    }

    public void add(Texture texture) {
        items.add(texture);
    }

    public void flushAll() {
        for (int i = 0; i < items.size(); i++) {
            Texture texture = (Texture) items.get(i);
            // Runs once per texture, ahead of each update, so an empty list triggers no
            // collection.
            RenewableTexture.collectGarbage();
            texture.update();
            texture.updateMemory();
        }
        items.clear();
    }

    public void clear() {
        items.clear();
    }
}
