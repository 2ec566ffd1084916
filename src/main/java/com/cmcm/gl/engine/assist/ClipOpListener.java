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
        if (!renderIn.disableCulling) {
            DebugOverlay.cClipCount++;

            ClipShape clip = (ClipShape) item;
            ClipRectDrawer.TEMP_RECT.set(clip.bounds);
            ClipRectDrawer.TEMP_RECT.left = ClipRectDrawer.TEMP_RECT.left * renderIn.clip.scale;
            ClipRectDrawer.TEMP_RECT.top = ClipRectDrawer.TEMP_RECT.top * renderIn.clip.scale;
            ClipRectDrawer.TEMP_RECT.right = ClipRectDrawer.TEMP_RECT.right * renderIn.clip.scale;
            ClipRectDrawer.TEMP_RECT.bottom = ClipRectDrawer.TEMP_RECT.bottom * renderIn.clip.scale;

            ClipRectDrawer.TEMP_RECT.offset(renderIn.clip.offset[0], renderIn.clip.offset[1]);
            renderIn.clip.setRect(ClipRectDrawer.TEMP_RECT);
        }
    }


}
