/*
 * Loads each sound item into the manager's SoundPool in list order, running on the thread
 * SoundManager starts.
 */
package com.engine.parser.core;

import android.media.SoundPool;
import android.text.TextUtils;

import com.engine.parser.theme.ThemeDescriptor;

import java.util.List;

class SoundLoadTask implements Runnable {
    final List soundItems;
    final SoundManager soundManager;

    SoundLoadTask(SoundManager sm, List items) {
        soundManager = sm;
        soundItems = items;
    }

    @Override
    public void run() {
        //load sound files one by one
        for (int i = 0; i < soundItems.size(); i++) {
            // The pool is read again on each pass, so if release clears it mid-run, the remaining
            // items are not loaded.
            SoundPool pool = soundManager.soundPool;
            if (pool != null) {
                String version = ((ThemeDescriptor) soundItems.get(i)).getVersion();
                // Items with an empty getVersion() string are skipped; any other string goes to
                // SoundPool.load as the file path, with priority 1.
                if (TextUtils.isEmpty(version)) {
                    continue;
                }
                pool.load(version, 1);
            }
        }
    }
}
