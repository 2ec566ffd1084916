package com.engine.parser.core;

/**
 * Launcher desktop (page switch) effect start/end.
 */
public abstract class DesktopEffectCallback {

    public void onDesktopEffectStart() {
    }

    public void onDesktopEffectEnd() {
    }
}
