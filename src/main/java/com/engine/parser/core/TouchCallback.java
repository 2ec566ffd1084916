package com.engine.parser.core;

/**
 * Touch events of the theme (screen pixels); registered on the {@link EventManager}.
 */
public abstract class TouchCallback {

    public void onTouchDown(float x, float y) {
    }

    public void onTouchMove(float x, float y) {
    }

    public void onTouchUp(float x, float y) {
    }
}
