/*
 * Passes wallpaper touches to the theme's static InputState in raw screen pixels. Down starts a
 * touch, up ends it and move updates the position; other actions are ignored.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.view.MotionEvent;

import com.engine.parser.theme.InputState;

class TouchListener implements com.cmcm.gl.engine.c3dengine.wallpaper.TouchListener {

    final CMLiveWallpaperService owner;

    TouchListener(CMLiveWallpaperService owner_) {
        owner = owner_;
    }

    @Override
    public void onTouch(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            InputState.startTouch((int) e.getRawX(), (int) e.getRawY());
            // The moved flag is set on down and cleared on up, so it stays true for the whole
            // touch, whether or not the finger moves.
            InputState.setMoved(true);
        } else if (action == MotionEvent.ACTION_UP) {
            InputState.endTouch((int) e.getRawX(), (int) e.getRawY());
            InputState.setMoved(false);
        } else if (action == MotionEvent.ACTION_MOVE) {
            InputState.updatePosition((int) e.getRawX(), (int) e.getRawY());
        }

    }
}
