package com.engine.parser.widget;

import com.cmcm.gl.engine.GLEngine;
import com.engine.parser.core.EngineContext;
import com.engine.parser.theme.ThemeLoader;

public class ModelWidget extends TextureWidget {
    public ModelWidget(EngineContext context, int model) {
        super(context);
        setRenderNode(ThemeLoader.loadModel(GLEngine.getInstance().getContext(), model));
    }

    public ModelWidget(EngineContext context, String name) {
        super(context);
        setRenderNode(ThemeLoader.loadModel(context, name));
    }
}
