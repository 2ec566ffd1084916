/*
 * One deferred widget change: add true adds the FrameTask to WidgetManager's widgets and false
 * removes it, applied after the running pass.
 */
package com.cmcm.gl.engine.c3dengine.view;

import com.cmcm.gl.engine.math.FrameTask;

class WidgetTask {
    public FrameTask widget;
    public boolean add;

    final WidgetManager manager;

    public WidgetTask(WidgetManager manager, FrameTask widget, boolean add) {
        this.manager = manager;
        this.widget = widget;
        this.add = add;
    }
}
