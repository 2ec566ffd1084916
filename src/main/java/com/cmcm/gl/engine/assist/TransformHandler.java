/*
 * Applies a recorded canvas translation and scale to the render properties during replay.
 * properties.offsetX/offsetY keep the last translation applied, so a repeated offset adds no
 * matrix work. The clip is advanced on every draw.
 */
package com.cmcm.gl.engine.assist;

import com.cmcm.gl.engine.pooled.Bounds;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render.Renderer;
import com.cmcm.gl.engine.matrix.MatrixUtils;
import com.cmcm.gl.engine.render2.RenderProperties;

class TransformHandler implements Renderer {

    @Override
    public void drawNothing(int index, Recyclable item) {
    }

    @Override
    public void draw(int index, Recyclable item, RenderProperties properties) {
        Bounds bounds = (Bounds) item;

        // If needsUpdate is clear, the previous offset is undone before the new one is added. For
        // example, an offset of (10,0) followed by bounds (25,0) translates by -10 and then +25.
        // If needsUpdate is set, the scale is applied instead, with z also scaled by bottom.
        if (properties.needsUpdate || properties.offsetX != bounds.left
                || properties.offsetY != bounds.top) {
            if (!properties.needsUpdate) {
                MatrixUtils.translate(properties.transform, -properties.offsetX,
                        -properties.offsetY, 0);
            } else {
                if (bounds.right != 1 || bounds.bottom != 1) {
                    MatrixUtils.scale(properties.transform, bounds.right, bounds.bottom,
                            bounds.bottom);
                }
            }
            MatrixUtils.translate(properties.transform, bounds.left, bounds.top, 0);
            properties.offsetX = bounds.left;
            properties.offsetY = bounds.top;
            properties.needsUpdate = true;
        }
        properties.clip.advance(bounds.left, bounds.top, properties);
    }
}
