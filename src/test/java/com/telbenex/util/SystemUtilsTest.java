/*
 * Checks what SystemUtils reads from the device under Robolectric: storage volumes added to the
 * shadow StorageManager, screen metrics from an xhdpi 360x640 dp configuration, the navigation bar
 * height, and whether packages installed in the shadow PackageManager count as enabled. Each test
 * builds its state through Robolectric shadows before calling the static helpers.
 */
package com.telbenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SystemUtilsTest {

    private static void addVolume(Context context, String path, boolean removable, String state) {
        // The path serves as the volume id, directory and description; removability and mount
        // state are what the tests vary.
        shadowOf((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder(path, new File(path), path, UserHandle.of(0), state)
                        .setIsRemovable(removable).build());
    }

    @Test
    public void readsStorageVolumesScreenAndNavigationBar() {
        Context context = RuntimeEnvironment.getApplication();
        addVolume(context, "/storage/emulated/0", false, Environment.MEDIA_MOUNTED);
        addVolume(context, "/storage/sdcard1", true, Environment.MEDIA_UNMOUNTED);

        // Volumes come back in the order they were added, but their index field is not the list
        // position: the internal volume has index 1 and the card index 0.
        List volumes = SystemUtils.getStorageVolumes(context);
        assertEquals(2, volumes.size());
        StorageVolumeInfo internal = (StorageVolumeInfo) volumes.get(0);
        StorageVolumeInfo card = (StorageVolumeInfo) volumes.get(1);
        assertEquals(1, internal.index);
        assertEquals("/storage/emulated/0", internal.path);
        assertTrue(internal.isMounted);
        assertFalse(internal.isRemovable);
        assertEquals(0, card.index);
        assertFalse(card.isMounted);
        assertTrue(card.isRemovable);
        assertEquals("/storage/emulated/0", SystemUtils.getPrimaryExternalStoragePath(context));
        // The only other volume is the unmounted card, and no secondary path is reported.
        assertNull(SystemUtils.getSecondaryExternalStoragePath(context));

        // no navigation bar is configured and the real size equals the display size
        assertEquals(0, SystemUtils.getNavigationBarHeight(context));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen getters take no argument; they report what this call recorded from the
        // activity, so it must run before them.
        SystemUtils.updateScreenMetricsFromActivity(activity);
        assertEquals(720, SystemUtils.getScreenWidth());
        assertEquals(1280, SystemUtils.getScreenHeight());
        assertEquals(2.0f, SystemUtils.getDensity(), 0f);
        assertEquals(0.5625f, SystemUtils.getAspectRatio(), 1e-6f);
    }

    @Test
    public void packagesAreEnabledOnlyWhenInstalledAndNotDisabled() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo on = new PackageInfo();
        on.packageName = "com.example.on";
        PackageInfo off = new PackageInfo();
        off.packageName = "com.example.off";
        shadowOf(context.getPackageManager()).installPackage(on);
        shadowOf(context.getPackageManager()).installPackage(off);
        // The first installPackage gave off the applicationInfo changed here; installing it again
        // registers it as disabled.
        off.applicationInfo.enabled = false;
        shadowOf(context.getPackageManager()).installPackage(off);

        assertTrue(SystemUtils.isPackageEnabled(context, "com.example.on"));
        assertFalse(SystemUtils.isPackageEnabled(context, "com.example.off"));
        assertFalse(SystemUtils.isPackageEnabled(context, "com.example.missing"));
        // True when any one name is installed and enabled; a missing entry earlier in the array
        // does not stop the check.
        assertTrue(SystemUtils.isAnyPackageEnabled(context, new String[] {"com.example.missing", "com.example.on"}));
        assertFalse(SystemUtils.isAnyPackageEnabled(context, new String[] {"com.example.missing", "com.example.off"}));
    }

    @Test
    public void volumeWithoutPathOrStateIsNotMounted() {
        Context context = RuntimeEnvironment.getApplication();
        // Neither a null path nor a path matching no volume counts as mounted.
        assertFalse(SystemUtils.isExternalStorageMounted(context, null));
        assertFalse(SystemUtils.isExternalStorageMounted(context, "/storage/unknown"));
    }
}
