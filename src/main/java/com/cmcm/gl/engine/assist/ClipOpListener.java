/*
 * Applies a recorded clip rectangle to the render pass's clip during draw; on the GL side it draws
 * nothing.
 */
package com.cmcm.gl.engine.assist;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.pooled.ClipShape;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render.Renderer;
import com.cmcm.gl.engine.render2.RenderProperties;

class ClipOpListener implements Renderer {
    @Override
    public void drawNothing(int opCode, Recyclable item) {

    }

    @Override
    public void draw(int op, Recyclable item,
                     RenderProperties renderIn) {
        // When culling is disabled, the clip is skipped. Otherwise the bounds are scaled, then
        // offset: bounds (10,20,30,40) with scale 2 and position (5,5) become (20,40,60,80), then
        // (25,45,65,85), and that rectangle is intersected into the current clip.
        if (!renderIn.disableCulling) {
            DebugOverlay.cClipCount++;

            ClipShape clip = (ClipShape) item;
            ClipRectDrawer.TEMP_RECT.set(clip.bounds);
            ClipRectDrawer.TEMP_RECT.left = ClipRectDrawer.TEMP_RECT.left * renderIn.clip.scaleX;
            ClipRectDrawer.TEMP_RECT.top = ClipRectDrawer.TEMP_RECT.top * renderIn.clip.scaleY;
            ClipRectDrawer.TEMP_RECT.right = ClipRectDrawer.TEMP_RECT.right * renderIn.clip.scaleX;
            ClipRectDrawer.TEMP_RECT.bottom = ClipRectDrawer.TEMP_RECT.bottom * renderIn.clip.scaleY;

            ClipRectDrawer.TEMP_RECT.offset(renderIn.clip.position[0], renderIn.clip.position[1]);
            renderIn.clip.intersectBounds(ClipRectDrawer.TEMP_RECT);
        }
    }


}
