package com.engine.parser.core;

/**
 * Scroll of the launcher pages behind the wallpaper: 0 on the first page, 1 on the last.
 */
public class ScrollState {

    private float progress;

    public float getProgress() {
        return progress;
    }
}
