package com.cm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telbenex.launcher.theme.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class InfocPrefsTest {

    @Test
    public void keepsChannelFirstRunAndReportPreferences() {
        InfocPrefs prefs = InfocPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertNull(prefs.getAppChannelId());
        prefs.setAppChannelId("200123");
        assertEquals("200123", prefs.getAppChannelId());

        assertEquals(0, prefs.getFirstInstallTime());

        assertTrue(prefs.isAllowedReportInfo());
        prefs.setAllowedReportInfo(false);
        assertFalse(prefs.isAllowedReportInfo());
        prefs.setLastBatchReportTime(1234567L);
        assertEquals(1234567L, prefs.getLastBatchReportTime());
        assertEquals("0-1", prefs.getReportAvailable());
        prefs.setReportAvailable(30, "20:00");
        assertEquals("30-20:00", prefs.getReportAvailable());
    }

    @Test
    public void prefixedKeysStayApartAndEmptyValuesAreIgnored() {
        InfocPrefs prefs = InfocPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setIfcpds("table", "a=1&b=2");
        prefs.setIfcpds("table", "");
        prefs.setIfcpds("", "x=1");
        assertEquals("a=1&b=2", prefs.getIfcpds("table"));
        assertEquals("", prefs.getIfcpds("other"));

        prefs.setRaLong("t", 5L);
        prefs.setLongSuffixed("t", 7L);
        prefs.putLong("t", 9L);
        assertEquals(5L, prefs.getRaLong("t"));
        assertEquals(7L, prefs.getLongSuffixed("t"));
        assertEquals(9L, prefs.getLong2("t", 0));

        prefs.setSoVersion("");
        assertEquals("", prefs.getSoVersion());
        prefs.setSoVersion("1.2");
        assertEquals("1.2", prefs.getSoVersion());
    }
}
