/*
 * GlRenderer whose begin points the Sprite's background listener at the node before binding the
 * program, so every node passed in must be a Sprite.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.pooled.BaseNode;
import com.cmcm.gl.engine.pooled.Sprite;

public class ShadowRenderer extends GlRenderer {

    @Override
    public void begin(BaseNode node) {
        if (((Sprite)node).background != null) {
            ((Sprite)node).background.setListener(node);
        }
        super.begin(node);
    }
}
