/*
 * Loads a "3DSounds" group in which an entry with no file comes before the "tap" entry, then
 * checks that playing "tap" plays /t/tap.ogg.
 */
package com.engine.parser.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.engine.parser.theme.CityGroup;
import com.engine.parser.theme.ThemeDescriptor;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import theme_engine.script.CommandParser.CommandValue;

/**
 * The theme's "3DSounds" are loaded into a sound pool in list order and played by name.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    @Test
    public void aSoundListedAfterOneWithoutAFilePlaysItsOwnFile() throws Exception {
        CityGroup group = new CityGroup();
        group.getItems().add(new ThemeDescriptor("silent", null, null));
        group.getItems().add(new ThemeDescriptor("tap", "tap", "/t/tap.ogg"));
        HashMap items = new HashMap();
        items.put("3DSounds", group);
        SoundManager sounds = new SoundManager(RuntimeEnvironment.getApplication());
        sounds.loadSounds(items);
        ShadowSoundPool pool = shadowOf(sounds.soundPool);
        // Polls up to 200 times at 10 ms intervals (about 2 s) and reports the path as loaded each
        // round until hasLoadedSounds is true; a timeout ends the loop without failing, and the
        // play assert then decides the result.
        for (int i = 0; i < 200 && !sounds.hasLoadedSounds(); i++) {
            Thread.sleep(10);
            pool.notifyPathLoaded("/t/tap.ogg", true);
        }

        sounds.invoke(SoundManager.CMD_PLAY, new CommandValue("tap"));
        assertTrue(pool.wasPathPlayed("/t/tap.ogg"));
    }
}
