package com.telbenex.launcher.theme.livewallpaper;

import android.view.MotionEvent;

import com.engine.parser.theme.b;

class TouchListener implements com.cmcm.gl.engine.c3dengine.m.t {

    final CMLiveWallpaperService owner;

    TouchListener(CMLiveWallpaperService owner_) {
        owner = owner_;
    }

    @Override
    public void a(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            b.a((int) e.getRawX(), (int) e.getRawY());
            b.b(true);
        } else if (action == MotionEvent.ACTION_UP) {
            b.e((int) e.getRawX(), (int) e.getRawY());
            b.b(false);
        } else if (action == MotionEvent.ACTION_MOVE) {
            b.d((int) e.getRawX(), (int) e.getRawY());
        }

    }
}
