/*
 * Pauses the shared theme engine when the screen turns off. Resumes it when the screen turns on or
 * the user unlocks. Other actions are ignored.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.engine.parser.core.ThemeEngine;

/**
 * Screen off pauses the theme (scripts, timers, sensors); screen on or unlock resumes it.
 */
class ScreenStateReceiver extends BroadcastReceiver {

    ScreenStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            ThemeEngine.getInstance().onPause();
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // Screen-on and unlock each resume the engine, so it can get onResume twice in a row.
            ThemeEngine.getInstance().onResume();
        }
    }
}
