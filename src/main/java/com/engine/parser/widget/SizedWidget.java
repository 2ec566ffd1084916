/*
 * Texture widget whose render node is a SphereMesh built directly from the given z, width and
 * height.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.objects.SphereMesh;
import com.engine.parser.core.EngineContext;

public class SizedWidget extends TextureWidget {
    public SizedWidget(EngineContext context, float z, int width, int height) {
        super(context, new SphereMesh(z, width, height));
    }
}
