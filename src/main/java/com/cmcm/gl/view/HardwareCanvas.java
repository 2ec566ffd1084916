package com.cmcm.gl.view;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.cmcm.gl.engine.render2.RenderNode;

/**
 * Canvas that records into a RenderNode instead of drawing pixels.
 */
public abstract class HardwareCanvas extends Canvas {

    public abstract int onPreDraw(Rect dirty);

    public abstract void onPostDraw();

    public abstract void drawRenderNode(RenderNode node);
}
