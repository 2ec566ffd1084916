/*
 * Textured widget whose render node is a model loaded by ThemeLoader, either from an int model
 * through the application context or by name through the engine context.
 */
package com.engine.parser.widget;

import com.engine.parser.filter.DimenUtils;
import com.engine.parser.core.EngineContext;
import com.engine.parser.theme.ThemeLoader;

public class ModelWidget extends TextureWidget {
    public ModelWidget(EngineContext context, int model) {
        super(context);
        setRenderNode(ThemeLoader.loadModel(DimenUtils.getAppContext(), model));
    }

    public ModelWidget(EngineContext context, String name) {
        super(context);
        setRenderNode(ThemeLoader.loadModel(context, name));
    }
}
