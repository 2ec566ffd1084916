/*
 * Tracks a node's clip rectangle in screen units, chained from its parent's ClipBounds.
 * computeClip places the rectangle at the parent's position plus this node's translation (taken
 * from the model matrix by setTranslation) scaled by the parent's scale. It sizes the rectangle by
 * this node's own scale and intersects it with the parent's bounds, so the parent's clip must be
 * computed first in the same pass. Each scale is the node's transform entry divided by the screen
 * matrix's.
 */
package com.cmcm.gl.engine.render2;

import android.graphics.RectF;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.matrix.MatrixConstants;

public class ClipBounds {
    public RectF bounds = new RectF();
    public float scaleX;
    public float scaleY;
    public float[] translation = new float[2];
    public float[] position = new float[2];
    public boolean intersects;

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void advance(float offsetX, float offsetY, RenderProperties properties) {
        scaleX = properties.transform[0] / MatrixConstants.screenMatrix[0];
        scaleY = properties.transform[5] / MatrixConstants.screenMatrix[5];
        position[0] += (offsetX * scaleX);
        position[1] -= (offsetY * scaleY);
    }

    public void intersectBounds(RectF bounds) {
        this.bounds.intersect(bounds);
    }

    public void computeClip(RenderProperties properties, RenderProperties parentProperties,
            float width, float height) {
        if (parentProperties != null) {
            scaleX = properties.transform[0] / MatrixConstants.screenMatrix[0];
            scaleY = properties.transform[5] / MatrixConstants.screenMatrix[5];
            // Translation is in the parent's units, so it is scaled by the parent's scale; e.g. a
            // parent at x 50 with scale 2 and a translation of 10 gives posX 70.
            float posX = parentProperties.clip.position[0] + (translation[0] * parentProperties.clip.scaleX);
            float posY = parentProperties.clip.position[1] + (translation[1] * parentProperties.clip.scaleY);
            bounds.set(posX, posY, posX + scaleX * width, posY + scaleY * height);
            position[0] = posX;
            position[1] = posY;
            // RectF.intersect returns false and leaves bounds unchanged when the rectangles don't
            // overlap; DisplayList.intersectsClip returns this flag for culling.
            intersects = bounds.intersect(parentProperties.clip.bounds);
        } else {
            bounds.set(0, 0, width, height);
            position[0] = 0;
            position[1] = 0;
            intersects = true;
        }
        DebugOverlay.countArea();
    }

    public void setTranslation(float[] modelMatrix) {
        translation[0] = modelMatrix[12];
        // Indices 12 and 13 hold the translation of a column-major matrix; y is negated back
        // because model matrices store y flipped.
        translation[1] = -modelMatrix[13];
    }
}
