package theme_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme_engine.model.ModelNode;
import theme_engine.model.theme3d.Group;
import theme_engine.model.theme3d.Image;
import theme_engine.model.theme3d.ParticlePoint;
import theme_engine.model.theme3d.Path;
import theme_engine.model.theme3d.RootGroup;
import theme_engine.model.theme3d.Theme;
import theme_engine.model.theme3d.Theme3dRegistry;
import theme_engine.model.theme3d.Wallpaper;
import theme_engine.script.ScriptEngine;

@RunWith(RobolectricTestRunner.class)
public class ThemeXMLParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Script name= pulls wall.lua in from the theme folder. The CDATA block is inline script
     * belonging to the ElementEffectCore around it.
     */
    static final String THEME = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<Theme name=\"aurora\" version=\"3\">\n"
            + "  <Wallpaper name=\"wall\">\n"
            + "    <Script name=\"wall.lua\"/>\n"
            + "    <RootGroup name=\"scene\">\n"
            + "      <Image name=\"sky\" width=\"720\" height=\"1280\" texture=\"sky.png\"/>\n"
            + "      <Group name=\"stars\" alpha=\"0.8\">\n"
            + "        <ParticlePoint name=\"dust\" count=\"40\" size=\"3xxhdpi\"/>\n"
            + "        <Path name=\"orbit\" type=\"STR\" pathStr=\"M0,0 L100,100\"/>\n"
            + "      </Group>\n"
            + "    </RootGroup>\n"
            + "  </Wallpaper>\n"
            + "  <ElementEffectCore name=\"core\">\n"
            + "    <Script><![CDATA[function onDraw();var tick = 1;endfunction]]>\n"
            + "    </Script>\n"
            + "  </ElementEffectCore>\n"
            + "</Theme>\n";

    /**
     * Every statement ends in ';' and each line becomes one tag. exp(...) marks an expression
     * assignment, and gvar a global.
     */
    static final String WALL_SCRIPT = "gvar limit = 10;\n"
            + "function init();\n"
            + "var speed = 2;\n"
            + "var x = 0;\n"
            + "endfunction;\n"
            + "function onDraw();\n"
            + "x = exp(x + speed * 3);\n"
            + "if (x > limit);\n"
            + "x = exp(0);\n"
            + "endif;\n"
            + "endfunction\n";

    @Test
    public void themeXmlBecomesModelTreeAndScriptFunctions() throws Exception {
        final List<String> events = new ArrayList<String>();
        ParserListener listener = new ParserListener() {
            public void onParseStart() { events.add("start"); }
            public void onModelCreated(ModelNode node) { events.add("+" + node.getName()); }
            public void onModelFinished(ModelNode node) { events.add("-" + node.getName()); }
            public void onParseEnd() { events.add("end"); }
        };
        ScriptEngine engine = new ScriptEngine();
        String dir = ThemeFiles.write(folder.getRoot(), THEME, "wall.lua", WALL_SCRIPT);
        ModelNode root = new ThemeXMLParser(engine, new Theme3dRegistry()).parseFile(dir, listener);

        assertTrue(root instanceof Theme);
        assertNull(root.getParent());
        assertEquals("3", root.getAttributes().get("version"));
        ModelNode wall = root.getChildren().get(0);
        assertTrue(wall instanceof Wallpaper);
        ModelNode scene = wall.getChildren().get(0);
        assertTrue(scene instanceof RootGroup);
        ModelNode sky = scene.getChildren().get(0);
        assertTrue(sky instanceof Image);
        assertEquals("sky.png", sky.getAttributes().get("texture"));
        ModelNode stars = scene.getChildren().get(1);
        assertTrue(stars instanceof Group);
        assertSame(scene, stars.getParent());
        assertTrue(stars.getChildren().get(0) instanceof ParticlePoint);
        assertTrue(stars.getChildren().get(1) instanceof Path);
        assertEquals("M0,0 L100,100", stars.getChildren().get(1).getAttributes().get("pathStr"));
        assertEquals("core", root.getChildren().get(1).getName());
        // Each node is reported when its tag opens (+) and when it closes (-), depth first. So a
        // parent's "-" comes after all of its children's events.
        assertEquals("[start, +aurora, +wall, +scene, +sky, -sky, +stars, +dust, -dust, +orbit, -orbit, "
                + "-stars, -scene, -wall, +core, -core, -aurora, end]", events.toString());

        // the included file and the inline block are functions of the model holding the Script
        assertTrue(engine.hasFunction("wall", "init"));
        assertTrue(engine.hasFunction("core", "onDraw"));
        // init exists only in wall.lua, so functions are looked up per model, not by name alone.
        assertFalse(engine.hasFunction("core", "init"));
        // Vars set by init stay in this executor for onDraw. x = exp(0 + 2 * 3) = 6, which is not
        // over limit 10, so x stays 6.
        int id = engine.createExecutor();
        engine.executeFunction(id, "wall", "init");
        engine.executeFunction(id, "wall", "onDraw");
        assertEquals(6f, engine.getFloat(id, "x"), 0f);
        // Second pass: 6 + 2 * 3 = 12 > 10, so x is reset to exp(0) = 0.
        engine.executeFunction(id, "wall", "onDraw");
        assertEquals(0f, engine.getFloat(id, "x"), 0f);
    }
}
