/*
 * Builds the same scene a loader would, but by hand. ThemeFiles parses the XML and scripts, a
 * WallpaperScriptHandler gets a scene group holding the sky widget, and a CoreScriptHandler is
 * added beside it, all on an EngineCore whose resource provider loads nothing. Input arrives
 * through the static InputState, which the test changes between frames; each frame draws the scene
 * layer and then the overlay layer, and the hooks either report through Probe or move and rotate
 * the sky widget. Because InputState is static, setUp resets it to an ended touch at 0,0 in mode 0
 * before each test.
 */
package com.engine.parser.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;

import org.robolectric.RuntimeEnvironment;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.engine.parser.registry.CoreScriptHandler;
import com.engine.parser.registry.WallpaperScriptHandler;
import com.engine.parser.theme.InputState;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.SizedWidget2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme_engine.ThemeFiles;
import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

/**
 * Touches, sensor values, clicks and the lifecycle reach the
 * script hooks of the Wallpaper and Core handlers and of the elements, and the scripts move the
 * scene. The scene is wired as the theme loader wires it (handler per Wallpaper/ElementEffectCore,
 * elements registered under their names).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeEventsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The sky image has no texture, and NoResources returns no bitmap anyway, so only script
     * behaviour is under test.
     */
    static final String THEME = "<Theme name=\"test\">\n"
            + "  <Wallpaper name=\"wall\">\n"
            + "    <Script name=\"wall.lua\"/>\n"
            + "    <RootGroup name=\"scene\">\n"
            + "      <Image name=\"sky\" width=\"100\" height=\"100\">\n"
            + "        <Script name=\"sky.lua\"/>\n"
            + "      </Image>\n"
            + "    </RootGroup>\n"
            + "  </Wallpaper>\n"
            + "  <ElementEffectCore name=\"core\">\n"
            + "    <Script name=\"core.lua\"/>\n"
            + "  </ElementEffectCore>\n"
            + "</Theme>\n";

    /**
     * Each hook reads its event values as globals named after the hook, such as onTouchDown_x;
     * onTouchMove moves the sky instead of reporting, so the move is checked through the sky's
     * position.
     */
    static final String WALL = "function init();\n"
            + "Probe.put(@init);\n"
            + "endfunction;\n"
            + "function onTouchDown();\n"
            + "Probe.put(@down, onTouchDown_x, onTouchDown_y);\n"
            + "endfunction;\n"
            + "function onTouchMove();\n"
            + "sky.setX(onTouchMove_x);\n"
            + "sky.setY(onTouchMove_y);\n"
            + "endfunction;\n"
            + "function onTouchUp();\n"
            + "Probe.put(@up, onTouchUp_x);\n"
            + "endfunction;\n"
            + "function onClick();\n"
            + "Probe.put(@click, onClick_x);\n"
            + "endfunction;\n"
            + "function onSensorChanged();\n"
            + "sky.setRotationZ(onSensorChanged_sensorX);\n"
            + "endfunction;\n"
            + "function onResume();\n"
            + "Probe.put(@resume);\n"
            + "endfunction;\n"
            + "function onPause();\n"
            + "Probe.put(@pause);\n"
            + "endfunction\n";

    /**
     * The sky element reports once per frame, which marks frame boundaries in the recorded list.
     */
    static final String SKY = "function onDrawStart();\n"
            + "Probe.put(@skyFrame);\n"
            + "endfunction\n";

    static final String CORE = "function drawCore();\n"
            + "Probe.put(@core);\n"
            + "endfunction\n";

    /** Records what the scripts report. */
    static class Probe implements ScriptFunction {
        /**
         * Each record is the first argument's text followed by the remaining arguments as whole
         * numbers, e.g. "down 100 200"; unlike ThemeLoadTest.Probe, the function name is not
         * recorded.
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        public CommandValue invoke(String name, CommandValue... args) {
            // Every Probe.put call in these scripts passes a label first, and args[0] is read
            // without a length check.
            StringBuilder call = new StringBuilder(args[0].stringValue);
            for (int i = 1; i < args.length; i++) {
                // The cast truncates, so 100.0 is recorded as "100".
                call.append(' ').append((int) args[i].floatValue);
            }
            calls.add(call.toString());
            return null;
        }
    }

    /**
     * Provides no bitmaps or text, and post runs the runnable at once on the calling thread, so
     * posted work finishes before post returns.
     */
    static class NoResources implements ResourceProvider {
        public String getPackageName() { return "test"; }
        public Bitmap loadBitmap(String textureName, String modelName) { return null; }
        public String loadText(String fileName, String type) { return null; }
        public void post(Runnable runnable) { runnable.run(); }
    }

    EngineCore engine;
    Probe probe;
    SizedWidget2 sky;

    @Before
    public void setUp() throws Exception {
        ShaderRegistry.init();
        MatrixConstants.init();
        ScreenMetrics.setSize(720, 1280);
        // Clears any touch left by another test, since InputState is shared static state.
        InputState.endTouch(0, 0);
        InputState.setMode(0);
        Context context = RuntimeEnvironment.getApplication();
        engine = new EngineCore(context, new NoResources());
        EngineContext ctx = engine.getContext();
        probe = new Probe();
        // Probe is registered on the context's script engine before the scripts are parsed.
        ctx.getScriptEngine().getRegistry().register("Probe", probe);
        ModelNode theme = ThemeFiles.parse(ctx.getScriptEngine(), folder.getRoot(), THEME,
                "wall.lua", WALL, "sky.lua", SKY, "core.lua", CORE);

        // Child 0 is the Wallpaper and child 1 the ElementEffectCore, in the order of THEME.
        ModelNode wallNode = theme.getChildren().get(0);
        WallpaperScriptHandler wall = new WallpaperScriptHandler(ctx);
        wall.loadScript(wallNode);
        GroupNode scene = new GroupNode(ctx);
        // 100x100, the size the XML gives the sky image.
        sky = new SizedWidget2(ctx, 100, 100);
        scene.addChild(sky);
        // Each element is added to the handler and then named with init, so scripts such as
        // wall.lua can reach it as sky.
        wall.addElement(sky);
        sky.init("sky");
        wall.addElement(scene);
        scene.init("scene");
        // The group becomes the root that the wallpaper's scene layer draws.
        wall.setSceneRoot(scene);
        engine.addWallpaper(wall);

        CoreScriptHandler core = new CoreScriptHandler(ctx);
        core.loadScript(theme.getChildren().get(1));
        engine.addCore(core);
        // The view matches the 720x1280 screen metrics set above.
        engine.setViewSize(720, 1280);
    }

    /**
     * Resets the matrix frame, then draws the scene layer before the overlay layer, so wallpaper
     * and element hooks always come before the core hook within a frame.
     */
    private void frame() {
        MatrixConstants.resetFrame();
        engine.getSceneLayer().draw(null);
        engine.getOverlayLayer().draw(null);
    }

    @Test
    public void eventsReachScriptHooksAndScriptsChangeTheScene() {
        // The first frame runs the wallpaper's init once, then the per-frame hooks.
        frame();
        assertEquals("[init, skyFrame, core]", probe.calls.toString());
        probe.calls.clear();

        // the wallpaper's touch listener drives the input state; the next frame hands it on
        InputState.startTouch(100, 200);
        // With moved set, the next frame reports the down at 100,200; after updatePosition, the
        // following frame runs onTouchMove, which places the sky at 300,400 and records nothing.
        InputState.setMoved(true);
        frame();
        InputState.updatePosition(300, 400);
        frame();
        assertEquals(300f, sky.getPosition().x, 0f);
        assertEquals(400f, sky.getPosition().y, 0f);
        // The touch ends while moved is still set, so the next frame reports an up but no click.
        InputState.endTouch(300, 400);
        InputState.setMoved(false);
        frame();
        assertEquals("[down 100 200, skyFrame, core, skyFrame, core, up 300, skyFrame, core]",
                probe.calls.toString());
        probe.calls.clear();

        // a tap begun and ended between two frames is a down, an up and a click
        InputState.startTouch(50, 60);
        // Both calls happen before the frame, so one frame delivers down, up and click in that
        // order; subList skips the skyFrame and core records that follow.
        InputState.endTouch(50, 60);
        frame();
        assertEquals("[down 50 60, up 50, click 50]", probe.calls.subList(0, 3).toString());

        // The first gravity value, 30, reaches the script as onSensorChanged_sensorX and is
        // checked after a frame as the sky's z rotation.
        engine.onSensorChanged(Sensor.TYPE_GRAVITY, new float[]{30f, 0f, 9.8f});
        frame();
        assertEquals(30f, sky.getRotation().z, 0f);

        probe.calls.clear();
        // resume and pause run their hooks without a frame.
        engine.resume();
        engine.pause();
        assertEquals("[resume, pause]", probe.calls.toString());
    }
}
