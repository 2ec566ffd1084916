/*
 * With external storage reported as mounted, initialising IconCacheStorage with "themecache" must
 * create the no-media directory and a ".nomedia" file inside it.
 */
package com.telbenex.image.cache;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconCacheStorageTest {

    @Test
    public void iconDirectoryIsMade() {
        Application app = RuntimeEnvironment.getApplication();
        // The mounted state is set before init, so init sees external storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IconCacheStorage.init(app, "themecache");
        String path = IconCacheStorage.getNoMediaPath();
        assertTrue(new File(path).isDirectory());
        assertTrue(new File(path, ".nomedia").exists());
    }
}
