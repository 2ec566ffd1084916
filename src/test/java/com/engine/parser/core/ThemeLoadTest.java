/*
 * Loads themes through the ThemeEngine singleton in two ways: the theme packaged with the app,
 * extracted into a folder, and folders written by ThemeFiles. After onResume, the tests look up
 * elements by name in the script registry and check their attributes, parents and the script
 * objects attached to them. The engineOf helper reads the engine that ThemeEngine holds privately,
 * and element looks up a named element; ThemeDrawTest reuses both, along with Probe. setUp and
 * tearDown prepare and release shared state as in ThemeDrawTest.
 */
package com.engine.parser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.engine.parser.a.g.action.FrameAnimator;
import com.engine.parser.a.g.action.RotateAnimator;
import com.engine.parser.filter.AnimatorFunctions;
import com.engine.parser.theme.ThemeSource;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.ParticleSpeedCommand;
import com.engine.parser.widget.SceneObject;
import com.engine.parser.widget.SizedWidget2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme_engine.ThemeFiles;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

/**
 * ThemeEngine extracts the theme shipped in the app's assets and loads it, or loads a theme
 * folder; the scene holds the elements of the theme XML with their attributes, and the config values
 * reach the scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what the scripts report, values as text. */
    static class Probe implements ScriptFunction {
        /**
         * Each record is the called function's name followed by each argument's text, or its float
         * when there is no text; Probe.put(moon_size) with the config value "big" gives "put big",
         * and a number 540 gives "put ... 540.0".
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        public CommandValue invoke(String name, CommandValue... args) {
            StringBuilder call = new StringBuilder(name);
            for (CommandValue arg : args) {
                // The text is preferred, so a numeric argument prints in Java float form, such as
                // "1.0".
                call.append(' ').append(arg.stringValue != null ? arg.stringValue : String.valueOf(arg.floatValue));
            }
            calls.add(call.toString());
            return null;
        }
    }

    /**
     * The shared instance; tearDown must release it between tests.
     */
    ThemeEngine themeEngine = ThemeEngine.getInstance();

    @Before
    public void setUp() {
        ShaderRegistry.init();
        MatrixConstants.init();
        RenewableTexture.initCache();
        ScreenMetrics.setSize(720, 1280);
    }

    @After
    public void tearDown() {
        themeEngine.release();
    }

    /**
     * Reads the private field named engine by reflection; renaming that field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    static EngineCore engineOf(ThemeEngine themeEngine) throws Exception {
        Field field = ThemeEngine.class.getDeclaredField("engine");
        field.setAccessible(true);
        return (EngineCore) field.get(themeEngine);
    }

    /**
     * Casts whatever is registered under the name, so it only suits scene elements; non-element
     * entries such as sparks and spin are looked up directly.
     */
    static SceneObject element(EngineCore engine, String name) {
        return (SceneObject) engine.getScriptEngine().getRegistry().lookup(name);
    }

    @Test
    public void shippedThemeIsExtractedAndBuilt() throws Exception {
        // The folder is not created here; after extraction it holds theme/theme3d_config.xml and
        // theme/images/sky.png.
        File dir = new File(folder.getRoot(), "livewallpaper");
        themeEngine.initFromPackage(RuntimeEnvironment.getApplication(), dir);
        assertTrue(themeEngine.isInitialized());
        assertTrue(new File(dir, "theme/theme3d_config.xml").exists());
        assertTrue(new File(dir, "theme/images/sky.png").exists());

        // Key 2 holds the config map of strings, and key 0 holds the icon maps keyed by icon type,
        // each mapping a package name to a ThemeSource.
        SparseArray data = themeEngine.getSceneObjects();
        HashMap<String, String> config = (HashMap<String, String>) data.get(2);
        assertEquals("3", config.get("star_speed"));
        // The wallpaper_image config value comes back as the full path of the extracted image, not
        // the name written in the config.
        assertEquals(new File(dir, "theme/images/sky.png").getPath(), config.get("wallpaper_image"));
        ThemeSource icon = (ThemeSource) ((HashMap) ((SparseArray) data.get(0)).get(0)).get("com.android.browser");
        assertTrue(new File(icon.getThemePath()).exists());

        // Element checks follow onResume, by which point the theme's scripts, including
        // stars.lua's init, have run.
        themeEngine.onResume();
        EngineCore engine = engineOf(themeEngine);
        SizedWidget2 sky = (SizedWidget2) element(engine, "sky");
        assertNotNull(sky);
        GroupNode stars = (GroupNode) element(engine, "stars");
        assertEquals(200f, stars.getPosition().y, 0f);
        assertEquals(200f, element(engine, "star").getAlpha(), 0f);
        // The star image's parent is the stars group object itself, not a copy.
        assertSame(stars, element(engine, "star").getParent());
        // Non-element theme objects are registered under their names as well: sparks as a
        // ParticleSpeedCommand and spin as AnimatorFunctions.
        assertTrue(engine.getScriptEngine().getRegistry().lookup("sparks") instanceof ParticleSpeedCommand);
        assertTrue(engine.getScriptEngine().getRegistry().lookup("spin") instanceof AnimatorFunctions);
        // stars.lua's init attached the timed animation to the group
        assertEquals(1, stars.getAnimatorCount());
    }

    private static void assertSame(Object a, Object b) {
        org.junit.Assert.assertSame(a, b);
    }

    @Test
    public void themeFolderLoadsWithConfigValuesInTheScripts() throws Exception {
        // The moon image carries x 12, rotationx 45, scale 2 and width 40, which the assertions
        // read back from the element and its render node.
        String theme = "<Theme name=\"folder\">\n"
                + "  <Wallpaper name=\"wall\">\n"
                + "    <RootGroup name=\"scene\">\n"
                + "      <Image name=\"moon\" width=\"40\" height=\"30\" x=\"12\" rotationx=\"45\" scale=\"2\">\n"
                + "        <Script name=\"moon.lua\"/>\n"
                + "      </Image>\n"
                + "    </RootGroup>\n"
                + "  </Wallpaper>\n"
                + "</Theme>\n";
        // moon_size is not declared in the script; its value comes from theme_configs.xml.
        String moon = "function init();\nProbe.put(moon_size);\nendfunction\n";
        // Sets moon_size to the value "big".
        String configs = "<themeConfigs xmlns:t=\"http://schemas.android.com/apk/res-auto\">\n"
                + "  <model t:config_name=\"moon_size\" t:config_value=\"big\"/>\n"
                + "</themeConfigs>\n";
        File dir = folder.newFolder("folder");
        ThemeFiles.write(dir, theme, "moon.lua", moon, "theme_configs.xml", configs);

        themeEngine.initFromFile(RuntimeEnvironment.getApplication(), dir);
        EngineCore engine = engineOf(themeEngine);
        Probe probe = new Probe();
        // Probe is registered after initFromFile, yet it still receives the init call, which
        // happens at onResume below.
        engine.getScriptEngine().getRegistry().register("Probe", probe);
        themeEngine.onResume();

        assertEquals("[put big]", probe.calls.toString());
        SceneObject element = element(engine, "moon");
        assertEquals(12f, element.getPosition().x, 0f);
        assertEquals(45f, element.getRotation().x, 0f);
        // The scale attribute arrives as the render node's scale unit, and the render node is a
        // GridPlane whose width is the XML width.
        assertEquals(2f, element.getRenderNode().getScaleUnit(), 0f);
        assertEquals(40f, ((com.cmcm.gl.engine.c3dengine.objects.GridPlane) element.getRenderNode()).width(), 0f);
    }

    @Test
    public void groupWithPathAndSeveralScriptObjectsLoads() throws Exception {
        // Combines timed animations, a timer, a group holding a script, an image and a path, and
        // an image beside the group; all of it must load together.
        String theme = "<Theme name=\"mix\">\n"
                + "  <Wallpaper name=\"wall\">\n"
                + "    <TimingAnimation name=\"spin\" animType=\"RotateBy\" animArgs=\"0,0,360,120\"/>\n"
                + "    <TimingAnimation name=\"fade\" animType=\"FadeOut\" animArgs=\"60\"/>\n"
                + "    <Timer name=\"tick\" delay=\"60000\"/>\n"
                + "    <RootGroup name=\"scene\">\n"
                + "      <Group name=\"stars\">\n"
                + "        <Script name=\"stars.lua\"/>\n"
                + "        <Image name=\"star\" width=\"64\" height=\"64\"/>\n"
                + "        <Path name=\"line\" type=\"STR\" pathStr=\"M0,0 L100,0\"/>\n"
                + "      </Group>\n"
                + "      <Image name=\"moon\" width=\"40\" height=\"30\"/>\n"
                + "    </RootGroup>\n"
                + "  </Wallpaper>\n"
                + "</Theme>\n";
        File dir = folder.newFolder("mix");
        // stars.lua's init starts the tick timer, so a Timer declared on the wallpaper must be
        // reachable by name from a group's script.
        ThemeFiles.write(dir, theme, "stars.lua", "function init();\ntick.startOnce(@ring);\nendfunction\n");

        themeEngine.initFromFile(RuntimeEnvironment.getApplication(), dir);
        themeEngine.onResume();
        EngineCore engine = engineOf(themeEngine);
        assertSame(element(engine, "stars"), element(engine, "star").getParent());
        assertNotNull(element(engine, "moon"));
        // buildAnimator for the RotateBy type yields a FrameAnimator whose first action is a
        // RotateAnimator.
        FrameAnimator spin = (FrameAnimator) ((AnimatorFunctions) engine.getScriptEngine().getRegistry().lookup("spin"))
                .buildAnimator();
        assertEquals(RotateAnimator.class, spin.getActions().get(0).getClass());
    }
}
