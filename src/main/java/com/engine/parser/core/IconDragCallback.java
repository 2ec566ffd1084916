package com.engine.parser.core;

/**
 * Launcher icon drag start/end.
 */
public abstract class IconDragCallback {

    public void onIconStartDrag() {
    }

    public void onIconEndDrag() {
    }
}
