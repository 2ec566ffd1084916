/*
 * Records each successful SoundPool load in the manager's loadedSounds map, so playSound can tell
 * which sounds are ready.
 */
package com.engine.parser.core;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final SoundManager soundManager;

    SoundLoadListener(SoundManager sm) {
        soundManager = sm;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0 && soundManager.loadedSounds != null) {
            // Status 0 is success; the entry is keyed by sampleId - 1 to match the list index that
            // playSound looks up.
            soundManager.loadedSounds.put(sampleId-1, true);
        }
    }
}
