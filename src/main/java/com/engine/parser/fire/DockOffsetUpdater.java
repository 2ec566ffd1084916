/*
 * Keeps the dock model at a screen-scaled height above the screen's base line, and recomputes that
 * position on every draw so it follows changes in getBaseY.
 */
package com.engine.parser.fire;

import com.engine.parser.widget.DrawStartCallback;
import com.engine.parser.widget.ModelWidget;

/**
 * 2、dock 位置
 */
class DockOffsetUpdater extends DrawStartCallback {

    final TiltDockScene theme;
    final ModelWidget dockModel;
    private float offsetY;

    DockOffsetUpdater(TiltDockScene v, ModelWidget model) {
        theme = v;
        dockModel = model;
        // The offset is scaled once, at construction, and is not recomputed later.
        offsetY = theme.engine.getScreen().scaleValue(310);
    }

    @Override
    public void dispatchDrawStart() {
        dockModel.getPosition().y = (theme.engine.getScreen().getBaseY() + offsetY);
    }
}
