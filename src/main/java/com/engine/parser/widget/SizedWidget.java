package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.primitive.SegmentedShape;
import com.engine.parser.core.EngineContext;

public class SizedWidget extends TextureWidget {
    public SizedWidget(EngineContext context, float z, int width, int height) {
        super(context, new SegmentedShape(z, width, height));
    }
}
