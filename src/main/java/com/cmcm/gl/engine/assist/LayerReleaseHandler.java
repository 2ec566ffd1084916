/*
 * Renderer for pooled Bounds items whose shader field holds a render node. draw replays it with
 * the given render properties, and drawNothing replays its active list without callbacks, if one
 * exists.
 */
package com.cmcm.gl.engine.assist;

import com.cmcm.gl.engine.pooled.Bounds;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render.Renderer;
import com.cmcm.gl.engine.render2.RenderProperties;

class LayerReleaseHandler implements Renderer {

    @Override
    public void drawNothing(int index, Recyclable item) {
        Bounds mesh = (Bounds) item;
        if (mesh.shader.getActiveList() != null) {
            mesh.shader.getActiveList().drawWithoutCallbacks();
        }
    }

    @Override
    public void draw(int index, Recyclable item, RenderProperties properties) {
        Bounds bounds = (Bounds) item;
        bounds.shader.drawDisplayList(properties);
    }
}
