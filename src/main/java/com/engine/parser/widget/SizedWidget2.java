/*
 * Textured widget backed by an AutoFitRect plane of the given width and height. Passing -1 for
 * both makes the plane and these fields follow the screen size on each draw start.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.engine.parser.core.EngineContext;

public class SizedWidget2 extends TextureWidget {
    public static final int FULL_HEIGHT = -1;
    public static final int FULL_WIDTH = -1;
    public static final int NONE = -2;
    protected float height = 0.0f;
    private boolean ready = false;
    protected GridPlane shape;
    protected float width = 0.0f;

    public SizedWidget2(EngineContext context, float width, float height) {
        super(context, null);
        this.width = width;
        this.height = height;
        this.shape = new AutoFitRect(this, this.width, this.height, width, height);
        setRenderNode(this.shape);
    }
}
