/*
 * Decides whether a quad or layer draws this frame. Each method multiplies scale by the frame
 * alpha and rejects a zero product. Unless culling is off, it maps the node's translation into
 * clip space and builds a screen rectangle from it. A rectangle partly outside the clip bounds is
 * trimmed, flagged and registered with RenderFrame, and one with no overlap is rejected.
 */
package com.cmcm.gl.engine.transform;

import com.cmcm.gl.engine.clip.RenderFrame;
import com.cmcm.gl.engine.pooled.BaseNode;
import com.cmcm.gl.engine.pooled.Quad;
import com.cmcm.gl.engine.render2.RenderProperties;

public class ClipHelper {

    public static boolean clipSprite(Quad quad, RenderProperties properties) {
        quad.clipped = false;
        quad.alpha = quad.scale * properties.alpha;
        if (quad.alpha == 0.0F) {
            return false;
        }

        if (!properties.disableCulling) {
            // Elements 12 and 13 hold the translation of a column-major matrix, and y is negated
            // because meshes extend into negative y; with scaleX 2, position 10 and translation 5,
            // clipx is 20.
            float clipx = properties.clip.scaleX * quad.localMatrix[12] + properties.clip.position[0];
            float clipy = properties.clip.scaleY * -quad.localMatrix[13] + properties.clip.position[1];
            quad.clipRect.set(clipx, clipy,
                    clipx + properties.clip.scaleX * quad.offsetX,
                    clipy + properties.clip.scaleY * quad.offsetY);
            quad.dirtyRect.set(quad.clipRect);
            // Dirty quads skip the bounds test and are never registered; dirtyRect keeps the
            // untrimmed rectangle either way.
            if (!quad.dirty && !properties.clip.bounds.contains(quad.clipRect)) {
                quad.clipped = quad.clipRect.intersect(properties.clip.bounds);
                if (!quad.clipped) {
                    return false;
                }
                RenderFrame.addClip(quad);
            }
        }
        return true;
    }

    public static boolean clipLayer(BaseNode layer, RenderProperties properties) {
        layer.clipped = false;
        // Here the alpha-scale product is stored in rotation rather than alpha.
        layer.rotation = properties.alpha * layer.scale;
        if (layer.rotation == 0.0F) {
            return false;
        } else {
            if (!properties.disableCulling) {
                float clipx = properties.clip.scaleX * layer.localMatrix[12] + properties.clip.position[0];
                float clipy = properties.clip.scaleY *  -layer.localMatrix[13] + properties.clip.position[1];
                layer.clipRect.set(clipx, clipy,
                		clipx + properties.clip.scaleX * layer.offsetX,
                		clipy + properties.clip.scaleY * layer.offsetY);
                layer.dirtyRect.set(layer.clipRect);
                if (!properties.clip.bounds.contains(layer.clipRect)) {
                    layer.clipped = layer.clipRect.intersect(properties.clip.bounds);
                    if (!layer.clipped) {
                        return false;
                    }
                    RenderFrame.addClip(layer);
                }
            }
        }
        return true;
    }
}
