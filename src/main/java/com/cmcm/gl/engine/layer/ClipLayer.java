package com.cmcm.gl.engine.layer;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Clip rects that do not overlap one another and so share one stencil value.
 */
public class ClipLayer {
    /** clip rects one layer draws at most (size of the clip map's rect buffer) */
    public static final int MAX_RECTS = 50;
    public static final int FITS = 0;
    public static final int NEXT_LAYER = 1;
    public static final int GIVE_UP = 2;

    private int stencilValue;
    private final ArrayList<RectF> rects = new ArrayList<RectF>();
    /** regions the rects were drawn for; a new rect must not overlap them */
    private final ArrayList<RectF> areas = new ArrayList<RectF>();

    public void setStencilValue(int value) {
        stencilValue = value;
    }

    public int getStencilValue() {
        return stencilValue;
    }

    public void release() {
        rects.clear();
        areas.clear();
    }

    /**
     * True if the rect overlaps a region of this layer.
     */
    public boolean covers(RectF rect) {
        for (int i = 0; i < areas.size(); i++) {
            if (RectF.intersects(areas.get(i), rect)) {
                return true;
            }
        }
        return false;
    }

    public void addRect(RectF clipRect) {
        addRect(clipRect, clipRect);
    }

    public void addRect(RectF area, RectF clipRect) {
        areas.add(new RectF(area));
        rects.add(new RectF(clipRect));
    }

    /**
     * 0: the rect fits in this layer; 2: this layer is full, stencil clipping is given up;
     * 1: it overlaps, try the next layer.
     */
    public int checkRect(RectF area, RectF clipRect) {
        if (covers(area)) {
            return NEXT_LAYER;
        }
        if (rects.size() >= MAX_RECTS) {
            return GIVE_UP;
        }
        return FITS;
    }

    public ArrayList getRects() {
        return rects;
    }
}
