/*
 * Checks that a native library the test runtime lacks is reported as not loaded. Each direct load
 * attempt throws UnsatisfiedLinkError again, so a failure is not remembered as done.
 */
package com.cm.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {

    @Test
    public void libraryNotShippedIsReportedAsFailure() {
        assertFalse(NativeInitializer.ensureLoaded(true));
    }

    @Test
    public void failedLoadThrowsAndIsTriedAgainNextTime() {
        // A second round shows the earlier failure did not mark the library as loaded.
        for (int i = 0; i < 2; i++) {
            try {
                NativeLibLoader.getInstance().load(NativeInitializer.libName);
                fail("loaded a library that is not shipped");
            } catch (UnsatisfiedLinkError expected) {
            }
        }
        assertFalse(NativeInitializer.ensureLoaded(false));
    }
}
