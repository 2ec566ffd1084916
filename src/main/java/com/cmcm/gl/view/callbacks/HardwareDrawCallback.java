package com.cmcm.gl.view.callbacks;

import com.cmcm.gl.engine.render2.RenderProperties;

/**
 * Draws a view's offscreen layer in place of the default composite (DisplayList.draw).
 */
public interface HardwareDrawCallback {
    void onHardwareDraw(RenderProperties properties, int textureId, int width, int height);
}
