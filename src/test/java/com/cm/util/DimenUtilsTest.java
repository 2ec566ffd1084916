/*
 * Checks DimenUtils' unit conversions and screen metrics on an emulated 360 x 640 dp xhdpi screen,
 * where one dp is two pixels and the 720 x 1280 pixel screen matches the design size.
 */
package com.cm.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telbenex.launcher.theme.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DimenUtilsTest {

    @Test
    public void convertsUnitsAndScalesToTheDesignSize() {
        Context context = RuntimeEnvironment.getApplication();
        // At density 2, 10 dp and 10 sp are both 20 px. The reverse conversions halve, so 20 px is
        // 10 dp and 30 px is 15 sp.
        assertEquals(20, DimenUtils.dipToPx(10));
        assertEquals(20, DimenUtils.spToPx(10));
        assertEquals(10, DimenUtils.pxToDp(20));
        assertEquals(15, DimenUtils.pxToSp(30));
        assertEquals(720, DimenUtils.getScreenWidth(context));
        assertEquals(1280, DimenUtils.getScreenHeight(context));
        // the 720 x 1280 design at density 2 is this screen: scale 1
        assertEquals(1.0f, DimenUtils.getWidthScale(), 1e-6f);
        assertEquals(1.0f, DimenUtils.getHeightScale(), 1e-6f);
        assertEquals(2.0f, DimenUtils.getWidthDensityScale(), 1e-6f);
        // The diagonal is the pixel hypotenuse over 320, the xhdpi dots per inch: about 1468.6 /
        // 320, or about 4.59 inches.
        assertEquals(Math.hypot(720, 1280) / 320, DimenUtils.getScreenDiagonalInches(), 1e-9);
    }
}
