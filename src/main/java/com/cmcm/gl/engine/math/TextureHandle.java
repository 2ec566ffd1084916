package com.cmcm.gl.engine.math;

/**
 * GL texture id with its size and upload state.
 */
public class TextureHandle {
    public static final int STATE_EMPTY = 0;
    public static final int STATE_UPLOADED = 1;

    private int id;
    private int width;
    private int height;
    private int state = STATE_EMPTY;
    /** linear (true) or nearest (false) filtering when uploaded */
    private final boolean smooth;

    public TextureHandle(int id) {
        this(id, true);
    }

    public TextureHandle(int id, boolean smooth) {
        this.id = id;
        this.smooth = smooth;
    }

    public int getId() {
        return id;
    }

    /**
     * Sets the GL id; 0 marks the handle empty again.
     */
    public void setId(int id) {
        this.id = id;
        if (id == 0) {
            state = STATE_EMPTY;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 0 while nothing is uploaded.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * True once pixels are uploaded into the texture.
     */
    public boolean hasPixels() {
        return id != 0 && state != STATE_EMPTY;
    }

    public boolean isValid() {
        return id != 0;
    }

    public boolean isSmooth() {
        return smooth;
    }
}
