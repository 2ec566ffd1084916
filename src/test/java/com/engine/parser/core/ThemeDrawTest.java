/*
 * Writes a theme to a temporary folder, with a scripted wallpaper scene holding an image "sky" and
 * an alpha-0 group plus a scripted core layer, and loads it. A Probe object that the scripts call
 * is registered, and one frame is drawn to check the hook order, the matrix stack balance and the
 * loading of the scene texture. A second frame, with a paused rotate animator added to sky, checks
 * that the element stays unrotated.
 */
package com.engine.parser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.engine.parser.a.g.action.RepeatAnimator;
import com.engine.parser.widget.SceneObject;
import com.engine.parser.widget.SceneTextureCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;

import theme_engine.ThemeFiles;

/**
 * ThemeEngine.draw runs the frame of the scene (wallpaper) and overlay (core) layers: the
 * handlers' and elements' draw hooks, and the scene textures loaded into the texture cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDrawTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final String THEME = "<Theme name=\"draw\">\n"
            + "  <Wallpaper name=\"wall\">\n"
            + "    <Script name=\"wall.lua\"/>\n"
            + "    <RootGroup name=\"scene\">\n"
            + "      <Image name=\"sky\" width=\"64\" height=\"64\" texture=\"sky.png\">\n"
            + "        <Script name=\"sky.lua\"/>\n"
            + "      </Image>\n"
            + "      <Group name=\"hidden\" alpha=\"0\"/>\n"
            + "    </RootGroup>\n"
            + "  </Wallpaper>\n"
            + "  <ElementEffectCore name=\"core\">\n"
            + "    <Script name=\"core.lua\"/>\n"
            + "  </ElementEffectCore>\n"
            + "</Theme>\n";

    /**
     * canvasWidth is recorded so the test can check that scripts see the view width set by
     * setViewSize (540), not the 720-wide screen.
     */
    static final String WALL = "function onDrawStart();\nProbe.put(@wallStart, canvasWidth);\nendfunction\n";
    static final String SKY = "function onDrawStart();\nProbe.put(@skyStart);\nendfunction;\n"
            + "function onDraw();\nProbe.put(@skyDraw);\nsky.draw();\nendfunction\n";
    /**
     * CORE_ALPHA is expected to be 1.0 in an ordinary frame.
     */
    static final String CORE = "function drawCore();\nProbe.put(@core, CORE_ALPHA);\nendfunction\n";

    ThemeEngine themeEngine = ThemeEngine.getInstance();

    /**
     * The static shader, matrix and texture state and a 720 x 1280 screen are prepared before each
     * test, because the theme draws through them.
     */
    @Before
    public void setUp() {
        ShaderRegistry.init();
        MatrixConstants.init();
        RenewableTexture.initCache();
        ScreenMetrics.setSize(720, 1280);
    }

    @After
    public void tearDown() {
        // ThemeEngine is a shared instance from getInstance, so it is released after each test.
        themeEngine.release();
    }

    @Test
    public void drawRunsBothLayersHooksAndLoadsSceneTextures() throws Exception {
        File dir = folder.newFolder("draw");
        ThemeFiles.write(dir, THEME, "wall.lua", WALL, "sky.lua", SKY, "core.lua", CORE);
        // A 64 x 32 image is used because its 2:1 shape lets the later check confirm that the
        // cached texture keeps the file's aspect.
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(dir, "theme/sky.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        themeEngine.initFromFile(RuntimeEnvironment.getApplication(), dir);
        EngineCore engine = ThemeLoadTest.engineOf(themeEngine);
        ThemeLoadTest.Probe probe = new ThemeLoadTest.Probe();
        // The probe is registered after loading but before the first draw, so every hook call made
        // during draw is recorded.
        engine.getScriptEngine().getRegistry().register("Probe", probe);
        themeEngine.setViewSize(540, 960);
        // The frame state is reset before each draw; stackOffset being 0 afterwards shows that the
        // draw's matrix pushes and pops balance.
        MatrixConstants.resetFrame();
        themeEngine.draw(null);

        // Expected order: the wallpaper start hook (with 540), then sky's start and draw hooks,
        // then the core hook.
        assertEquals("[put wallStart 540.0, put skyStart, put skyDraw, put core 1.0]", probe.calls.toString());
        assertEquals(0, MatrixConstants.stackOffset);
        assertTrue(SceneTextureCache.count() >= 1);
        // Obtaining "sky.png" here reads back the texture that the draw placed in the cache.
        SceneTextureCache texture = SceneTextureCache.obtain(engine.getContext(), "sky.png", true, false);
        assertTrue(texture.getSceneTexture().getWidth() > 0);
        assertEquals(texture.getSceneTexture().getWidth(), texture.getSceneTexture().getHeight() * 2);

        SceneObject sky = ThemeLoadTest.element(engine, "sky");
        RepeatAnimator turn = RepeatAnimator.rotateBy(0, 0, 90, 10);
        sky.addAnimator(turn);
        // The animator is paused right after it is added, so the following draw must not apply its
        // 90-degree z turn.
        turn.pause();
        MatrixConstants.resetFrame();
        themeEngine.draw(null);
        // a paused animator leaves its element as it is
        assertEquals(0f, sky.getRotation().z, 0f);
    }
}
