package com.engine.parser.core;

/**
 * Lifecycle of the theme engine.
 */
public abstract class LifecycleCallback {

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
