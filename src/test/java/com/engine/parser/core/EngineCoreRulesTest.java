/*
 * Builds an EngineCore from a parsed theme with a wallpaper script and a core script, each of
 * which records its handler calls through a registered Probe. A scene-builder runnable creates
 * both script handlers when the engine starts, and the builds counter records how many times that
 * happens. frame() resets the per-frame matrices and draws the scene and overlay layers. Each test
 * drives input state, sensors, the task scheduler or the lifecycle, and compares the recorded
 * calls as one string.
 */
package com.engine.parser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.engine.parser.registry.CoreScriptHandler;
import com.engine.parser.registry.WallpaperScriptHandler;
import com.engine.parser.theme.InputState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme_engine.ThemeFiles;
import theme_engine.model.ModelNode;

/**
 * Rules of the engine's frame: how the input state becomes touch events, the core's fade by the
 * launcher mode, the keyed task queue, sensor types, the lifecycle order and the lazy scene build.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCoreRulesTest {

    /**
     * A fresh folder for each test, which the theme files are parsed from.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final String THEME = "<Theme name=\"rules\">\n"
            + "  <Wallpaper name=\"wall\">\n"
            + "    <Script name=\"wall.lua\"/>\n"
            + "  </Wallpaper>\n"
            + "  <ElementEffectCore name=\"core\">\n"
            + "    <Script name=\"core.lua\"/>\n"
            + "  </ElementEffectCore>\n"
            + "</Theme>\n";

    /**
     * Each handler records a tag, with the x value for touches and the sensor's x value for
     * gravity, so the order and the values of the events can both be checked.
     */
    static final String WALL = "function onTouchDown();\nProbe.put(@down, onTouchDown_x);\nendfunction;\n"
            + "function onTouchMove();\nProbe.put(@move, onTouchMove_x);\nendfunction;\n"
            + "function onTouchUp();\nProbe.put(@up, onTouchUp_x);\nendfunction;\n"
            + "function onClick();\nProbe.put(@click, onClick_x);\nendfunction;\n"
            + "function onRotationVectorSensorChanged();\nProbe.put(@rotation);\nendfunction;\n"
            + "function onSensorChanged();\nProbe.put(@gravity, onSensorChanged_sensorX);\nendfunction;\n"
            + "function onCreate();\nProbe.put(@create);\nendfunction;\n"
            + "function onResume();\nProbe.put(@resume);\nendfunction;\n"
            + "function onPause();\nProbe.put(@pause);\nendfunction;\n"
            + "function onDestory();\nProbe.put(@destroy);\nendfunction\n";

    /**
     * drawCore records "core" on every frame it is drawn, which the fade test counts.
     */
    static final String CORE = "function drawCore();\nProbe.put(@core);\nendfunction\n";

    EngineCore engine;
    ThemeEventsTest.Probe probe;
    int builds;

    /**
     * InputState is reached through static calls, so its touch and mode are reset before each test
     * to keep a touch or mode from an earlier test out of this one.
     */
    @Before
    public void setUp() throws Exception {
        ShaderRegistry.init();
        MatrixConstants.init();
        ScreenMetrics.setSize(720, 1280);
        InputState.endTouch(0, 0);
        InputState.setMode(0);
        engine = new EngineCore(RuntimeEnvironment.getApplication(), new ThemeEventsTest.NoResources());
        final EngineContext ctx = engine.getContext();
        probe = new ThemeEventsTest.Probe();
        // Registered under the name "Probe" that the scripts call.
        ctx.getScriptEngine().getRegistry().register("Probe", probe);
        final ModelNode theme = ThemeFiles.parse(ctx.getScriptEngine(), folder.getRoot(), THEME,
                "wall.lua", WALL, "core.lua", CORE);
        // The scene is built inside this runnable, not here, so builds shows when and how often
        // the engine builds it.
        engine.setSceneBuilder(new Runnable() {
            @Override
            public void run() {
                builds++;
                WallpaperScriptHandler wall = new WallpaperScriptHandler(ctx);
                // Child 0 is the wallpaper and child 1 the core, as in THEME's order.
                wall.loadScript(theme.getChildren().get(0));
                engine.addWallpaper(wall);
                CoreScriptHandler core = new CoreScriptHandler(ctx);
                core.loadScript(theme.getChildren().get(1));
                engine.addCore(core);
            }
        });
    }

    /**
     * One engine frame: the frame matrices are reset before both layers draw.
     */
    private void frame() {
        MatrixConstants.resetFrame();
        engine.getSceneLayer().draw(null);
        engine.getOverlayLayer().draw(null);
    }

    /**
     * Keeps only the calls whose text starts with the prefix, in recorded order.
     */
    private List<String> calls(String prefix) {
        List<String> out = new ArrayList<String>();
        for (String call : probe.calls) {
            if (call.startsWith(prefix)) {
                out.add(call);
            }
        }
        return out;
    }

    @Test
    public void inputStateBecomesTouchEvents() {
        frame();
        // a new touch while the last up was not seen ends the old touch first
        InputState.startTouch(10, 0);
        // Gives "down 10"; the next touch at 20, with no end between, first gives "up 10".
        frame();
        InputState.startTouch(20, 0);
        frame();
        // no position change: no move; a moved touch gives no click
        frame();
        // The move to 30 gives "move 30" and the end gives "up 30".
        InputState.updatePosition(30, 0);
        InputState.endTouch(30, 0);
        frame();
        // touches given to the layers take the same way
        engine.getSceneLayer().onTouch(40, 0, 0f, null);
        // A press and release at the same point on the layers gives down, up and click at 40.
        engine.getOverlayLayer().onTouchRelease(40, 0, 0f, 0f, null);
        // Flushed so the layer touches reach the scripts before the list is checked.
        engine.flushFrame();
        // drawCore runs every frame, so its entries are removed to leave only the touch events.
        probe.calls.removeAll(Collections.singleton("core"));
        assertEquals("[down 10, up 10, down 20, move 30, up 30, down 40, up 40, click 40]", probe.calls.toString());
        // After the final up, no touch is left in progress.
        assertFalse(engine.getContext().getEventManager().isTouching());
    }

    @Test
    public void coreFadesOutInLauncherModeThreeAndBackInModeZero() {
        frame();
        assertEquals(1, calls("core").size());
        // Mode 3 starts the fade; 40 frames are enough for the core to stop being drawn.
        InputState.setMode(3);
        for (int i = 0; i < 40; i++) {
            frame();
        }
        probe.calls.clear();
        frame();
        assertTrue(calls("core").isEmpty());
        // Back in mode 0, the core is drawn again on the very next frame.
        InputState.setMode(0);
        frame();
        assertEquals(1, calls("core").size());
    }

    @Test
    public void sensorValuesGoToTheirTypeOnceAFrameLatestWins() {
        frame();
        engine.onSensorChanged(Sensor.TYPE_GRAVITY, new float[]{1f, 0f, 0f});
        // Two gravity values before one frame: only the later one, 2, is delivered.
        engine.onSensorChanged(Sensor.TYPE_GRAVITY, new float[]{2f, 0f, 0f});
        frame();
        // A second frame with no new value calls nothing, and the rotation handler never runs for
        // a gravity reading.
        frame();
        assertEquals("[gravity 2]", calls("gravity").toString());
        assertTrue(calls("rotation").isEmpty());
    }

    @Test
    public void keyedTasksRunOnTheNextFrameAndReplaceEachOther() {
        final List<String> runs = new ArrayList<String>();
        final TaskScheduler tasks = engine.getContext().getTaskScheduler();
        tasks.post(1, new Runnable() {
            public void run() { runs.add("first"); }
        });
        // Posting under key 1 again replaces the first task, so "first" never runs.
        tasks.post(1, new Runnable() {
            public void run() { runs.add("second"); tasks.remove(1); }
        });
        tasks.post(2, new Runnable() {
            public void run() { runs.add("kept"); }
        });
        // Removing key 2 before a frame drops "kept" before it ever runs.
        tasks.remove(2);
        assertTrue(runs.isEmpty());
        frame();
        // "second" removes its own key while running; that does not stop it, and the next frame
        // runs nothing more.
        frame();
        assertEquals("[second]", runs.toString());
    }

    @Test
    public void sceneIsBuiltOnceOnStartAndLifecycleRunsInOrder() {
        // With auto start off, nothing is built until resume, as the zero count shows.
        engine.setAutoStart(false);
        assertEquals(0, builds);
        engine.resume();
        // A repeated resume adds no second create or resume.
        engine.resume();
        frame();
        engine.pause();
        // A repeated pause adds no second pause.
        engine.pause();
        engine.resume();
        // Releasing a resumed engine gives a pause before the destroy.
        engine.release();
        assertEquals(1, builds);
        assertEquals("[create, resume, pause, resume, pause, destroy]", lifecycle());
    }

    /**
     * The lifecycle calls alone, without the per-frame "core" entries.
     */
    private String lifecycle() {
        List<String> out = new ArrayList<String>(probe.calls);
        out.removeAll(Collections.singleton("core"));
        return out.toString();
    }
}
