package com.engine.parser.core;

/**
 * A tap on the wallpaper (touch up without a move).
 */
public abstract class ClickCallback {

    public void onClick(float x, float y) {
    }
}
