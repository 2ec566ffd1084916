/*
 * Draw strategy: draw receives the item with its RenderProperties, and drawNothing receives the
 * item alone.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render2.RenderProperties;

public interface Renderer {
    void draw(int clipId, Recyclable item, RenderProperties renderProperties);

    void drawNothing(int clipId, Recyclable item);
}
