/*
 * Plays theme sound effects through a SoundPool in response to script commands. loadSounds takes
 * the "3DSounds" group from a theme item map, creates the pool once, registers a SoundLoadListener
 * and starts a background SoundLoadTask. The script commands "play" and "paly" reach playSound,
 * which turns a sound name into its position among items with a non-empty version. It plays that
 * position's pool id only when the loadedSounds entry for the position equals true. release drops
 * the pool and all shared state.
 */
package com.engine.parser.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.engine.parser.filter.VariableStore;
import com.engine.parser.theme.CityGroup;
import com.engine.parser.theme.ThemeDescriptor;

import java.util.HashMap;
import java.util.List;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class SoundManager implements ScriptFunction {
    public static final String SOUND_SWITCH_KEY = "sound_switch";
    public static final String CMD_PLAY = "play";
    public static final String CMD_PALY = "paly";
    SoundPool soundPool;
    /**
     * Read with an Integer position key, and an entry counts as ready only when its value equals
     * true.
     */
    HashMap loadedSounds = null;
    private CityGroup soundGroup;
    private Context context;
    private boolean loading = false;

    public SoundManager(Context context) {
        this.context = context;
    }

    /**
     * Skips items with an empty version without counting them. For example, with items [A (no
     * version), B, C], "C" gives 1 and "A" gives -1.
     */
    private int findSoundIndex(String name) {
        List list = soundGroup.getItems();
        int loaded = 0;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(((ThemeDescriptor) list.get(i)).getVersion())) {
                continue;
            }
            if (((ThemeDescriptor) list.get(i)).getName().equals(name)) {
                return loaded;
            }
            loaded++;
        }

        return -1;
    }

    /**
     * Both command spellings play the sound named by the first argument, so values must hold at
     * least one element; the result is always null.
     */
    @Override
    public CommandValue invoke(String name, CommandValue... values) {

        if (CMD_PLAY.equals(name)) {
            playSound(values[0].stringValue);
        } else if (CMD_PALY.equals(name)) {
            playSound(values[0].stringValue);
        }

        return null;
    }

    /**
     * Clearing soundGroup makes later playSound calls return early until loadSounds runs again.
     */
    public void release() {
        soundGroup = null;
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
        context = null;
        loadedSounds = null;
        loading = false;
    }

    public void playSound(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (soundGroup == null) {
            return;
        }

        if (!hasLoadedSounds()) {
            return;
        }

        //check current ringer mode
        int ringerMode = ((AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode();

        // Silent and vibrate modes suppress every sound.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT ||
                ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }

        if (soundPool == null) {
            return;
        }

        if (loadedSounds == null || loadedSounds.size() <= 0) {
            return;
        }

        int index = findSoundIndex(key);

        if (index >= 0) {
            Object soundLoaded = loadedSounds.get(index);
            if (soundLoaded != null && soundLoaded.equals(true)) {
                // sound pool ids start at 1 and follow the load order
                soundPool.play(index + 1, 1, 1, 0, 0, 1);
            }
        }
    }

    public void loadSounds(HashMap items) {
        if (items == null) {

            return;
        }
        CityGroup soundGroup = (CityGroup) items.get("3DSounds");
        if (soundGroup == null) {

            return;
        }

        List soundItems = soundGroup.getItems();

        if (soundItems == null) {

            return;
        }

        this.soundGroup = soundGroup;

        if (loadedSounds == null) {
            loadedSounds = new HashMap();
        }

        if (soundPool == null) {
            // The pool is built only on the first load, so its stream limit stays the item count
            // of that first group.
            soundPool = new SoundPool(soundItems.size(), AudioManager.STREAM_SYSTEM, 0);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        }

        // Set before the load thread starts, so isLoading already reports true while sounds are
        // loading.
        loading = true;

        new Thread(new SoundLoadTask(this, soundItems)).start();
    }

    public void setSoundEnabled(boolean enabled) {
        VariableStore.getInstance().putBoolean(SOUND_SWITCH_KEY, enabled);
    }

    public boolean hasLoadedSounds() {
        return loadedSounds != null && loadedSounds.size() > 0;
    }

    public boolean isLoading() {
        return loading;
    }
}
