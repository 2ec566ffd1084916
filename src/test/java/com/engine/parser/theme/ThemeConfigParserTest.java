/*
 * Writes XML files into a temporary folder and parses them with ThemeConfigParser and
 * ThemeIconsParser. The element reader given to each parser turns entries into objects and puts
 * "/t" in front of file references. The value type in the config map follows the entry:
 * ResourceReference for a value, ThemeSource for a file, CityGroup for a model with audio
 * children, HashMap or List for an empty model followed by sibling entries. The last test covers a
 * wrong root, a missing file, a nameless entry and a parser with no reader.
 */
package com.engine.parser.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme's config and icon maps, as ThemeHelper reads them (files below the theme folder).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeConfigParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The items and icons after an empty model are its siblings, yet they fill that model's map or
     * list; for example, model_dock goes under 3d_model, and both sunny and text_color go under
     * weather.
     */
    static final String CONFIGS = "<themeConfigs xmlns:t=\"http://schemas.android.com/apk/res-auto\">\n"
            + "  <model t:config_name=\"speed\" t:config_value=\"4\"/>\n"
            + "  <model t:config_name=\"wallpaper\" t:config_drawable=\"wall.jpg\"/>\n"
            + "  <model t:config_name=\"3DSounds\" t:config_drawable=\"sounds\">\n"
            + "    <audio t:config_name=\"tap\" t:config_audio=\"sounds/tap.ogg\"/>\n"
            + "    <audio t:config_name=\"swipe\" t:config_audio=\"sounds/swipe.ogg\"/>\n"
            + "  </model>\n"
            + "  <model t:config_name=\"3d_model\"/>\n"
            + "  <item t:config_name=\"model_dock\" t:config_drawable=\"models/dock.obj\"/>\n"
            + "  <model t:config_name=\"weather\"/>\n"
            + "  <icon t:config_name=\"sunny\" t:config_drawable=\"weather/sun.png\"/>\n"
            + "  <skinattr t:config_name=\"text_color\" t:config_value=\"#ffffff\"/>\n"
            + "  <model t:config_name=\"iconbg_list\"/>\n"
            + "  <icon t:config_name=\"bg1\" t:config_drawable=\"bg/1.png\"/>\n"
            + "  <icon t:config_name=\"bg2\" t:config_drawable=\"bg/2.png\"/>\n"
            + "</themeConfigs>\n";

    /**
     * Icons are grouped by icon_type, and the browser package appears in both type 0 and type 2
     * with different files.
     */
    static final String ICONS = "<themeIcons xmlns:t=\"http://schemas.android.com/apk/res-auto\">\n"
            + "  <icons t:icon_type=\"0\">\n"
            + "    <icon t:icon_name=\"com.android.browser\" t:icon=\"icons/browser.png\"/>\n"
            + "    <icon t:icon_name=\"com.android.camera\" t:icon=\"icons/camera.png\"/>\n"
            + "  </icons>\n"
            + "  <icons t:icon_type=\"2\">\n"
            + "    <icon t:icon_name=\"com.android.browser\" t:icon=\"icons/browser_big.png\"/>\n"
            + "  </icons>\n"
            + "</themeIcons>\n";

    /**
     * Writes UTF-8 text and returns the file's path string, which is what the parsers take.
     */
    private String write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static String path(Object entry) {
        return ((ThemeSource) entry).getThemePath();
    }

    @Test
    public void configMapHoldsValuesFilesGroupsAndMaps() throws IOException {
        ThemeConfigParser parser = new ThemeConfigParser();
        // "/t" joined with the drawable "wall.jpg" gives "/t/wall.jpg".
        parser.setElementReader(new KeyedElementReader("/t"));
        HashMap configs = parser.parseConfigs(write("configs.xml", CONFIGS));

        // A config_value stays as it is, with no prefix.
        assertEquals("4", ((ResourceReference) configs.get("speed")).resourceRef);
        assertEquals("/t/wall.jpg", path(configs.get("wallpaper")));

        List sounds = ((CityGroup) configs.get("3DSounds")).getItems();
        assertEquals(2, sounds.size());
        ThemeDescriptor tap = (ThemeDescriptor) sounds.get(0);
        assertEquals("tap", tap.getName());
        // The audio entry's prefixed file path is read back through getVersion.
        assertEquals("/t/sounds/tap.ogg", tap.getVersion());

        assertEquals("/t/models/dock.obj", path(((HashMap) configs.get("3d_model")).get("model_dock")));
        HashMap weather = (HashMap) configs.get("weather");
        assertEquals("/t/weather/sun.png", path(weather.get("sunny")));
        // skinattr entries carry values, not files
        assertEquals("#ffffff", ((ResourceReference) weather.get("text_color")).resourceRef);
        // iconbg_list becomes a List in document order, so index 1 is bg2.
        List backgrounds = (List) configs.get("iconbg_list");
        assertEquals("/t/bg/2.png", path(backgrounds.get(1)));
    }

    @Test
    public void iconMapIsKeyedByIconTypeThenPackage() throws IOException {
        ThemeIconsParser parser = new ThemeIconsParser();
        parser.setElementReader(new PrefixedElementReader("/t"));
        SparseArray icons = (SparseArray) parser.parseFile(write("icons.xml", ICONS));
        // Type 0 has two packages; type 2 maps the browser to its big icon.
        assertEquals(2, ((HashMap) icons.get(0)).size());
        assertEquals("/t/icons/browser_big.png", path(((HashMap) icons.get(2)).get("com.android.browser")));
        ResourceEntry camera = (ResourceEntry) ((HashMap) icons.get(0)).get("com.android.camera");
        // The camera entry, second in the type-0 group, carries index 0.
        assertEquals(0, camera.index);
    }

    @Test
    public void wrongRootsMissingFilesAndBrokenEntries() throws IOException {
        // A themeIcons root passed to the config parser gives null, and so does a missing file.
        assertNull(new ThemeConfigParser().parseFile(write("icons.xml", ICONS)));
        assertNull(new ThemeIconsParser().parseFile(new File(folder.getRoot(), "none.xml").getPath()));
        // an entry without a name ends the parse: what came before it is kept
        ThemeConfigParser parser = new ThemeConfigParser();
        parser.setElementReader(new KeyedElementReader("/t"));
        // weather is followed by rain, a nameless icon and snow; only rain ends up in the weather
        // map.
        HashMap configs = parser.parseConfigs(write("broken.xml",
                "<themeConfigs xmlns:t=\"x\">\n  <model t:config_name=\"weather\"/>\n"
                        + "  <icon t:config_name=\"rain\" t:config_drawable=\"r.png\"/>\n"
                        + "  <icon t:config_drawable=\"nameless.png\"/>\n"
                        + "  <icon t:config_name=\"snow\" t:config_drawable=\"s.png\"/>\n"
                        + "</themeConfigs>\n"));
        HashMap weather = (HashMap) configs.get("weather");
        assertEquals(1, weather.size());
        assertTrue(weather.containsKey("rain"));
        // no reader: the parsers read nothing (the config parser stops at the first entry)
        ThemeIconsParser bare = new ThemeIconsParser();
        // Without a reader, the icon parser returns an empty SparseArray rather than null.
        assertEquals(0, ((SparseArray) bare.parseFile(write("icons2.xml", ICONS))).size());
    }
}
