/*
 * Checks that ThemeLoader turns model files into scene objects. setUp writes an OBJ quad and a
 * COLLADA document into a temporary folder. The context's ResourceProvider answers loadText with
 * the path of the named file in that folder, so the loader reads these files from disk. loadBitmap
 * always returns null, and posted work runs at once on the calling thread, so each load has
 * finished before its assertions. Each test calls a static loader and then inspects faces, points,
 * UVs and, through reflection, the private keyframe list.
 */
package com.engine.parser.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.objects.AnimatedObject3D;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.engine.parser.core.EngineContext;
import com.engine.parser.core.ResourceProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Theme models: an OBJ quad becomes a two-triangle mesh, a DAE node a mesh with its matrix
 * keyframes; a model that cannot be read is an empty object.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {

    /**
     * A fresh folder for each test, deleted afterwards, so the written model files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Four corners of a 2x2 square centred on the origin, each with one UV, joined by a single
     * four-vertex face. The loader must split that face into two triangles. Point 2 is the corner
     * (1, 1) with UV (1, 1).
     */
    static final String OBJ = "v -1 -1 0\nv 1 -1 0\nv 1 1 0\nv -1 1 0\n"
            + "vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\n"
            + "f 1/1 2/2 3/3 4/4\n";

    /**
     * One triangle's positions are used by two triangles blocks of opposite winding, which gives
     * two faces. The animation output holds two row-major 4x4 matrices, the identity and then a
     * translation by (5, 6, 7), and its channel targets the node with id box.
     */
    static final String DAE = "<COLLADA>\n"
            + "<library_geometries><geometry id=\"tri\"><mesh>\n"
            + "<source id=\"tri-pos\"><float_array id=\"tri-pos-array\">0 0 0 1 0 0 0 1 0</float_array></source>\n"
            + "<vertices id=\"tri-vtx\"><input semantic=\"POSITION\" source=\"#tri-pos\"/></vertices>\n"
            + "<triangles count=\"1\"><input semantic=\"VERTEX\" source=\"#tri-vtx\" offset=\"0\"/>"
            + "<p>0 1 2</p></triangles>\n"
            + "<triangles count=\"1\"><input semantic=\"VERTEX\" source=\"#tri-vtx\" offset=\"0\"/>"
            + "<p>2 1 0</p></triangles>\n"
            + "</mesh></geometry></library_geometries>\n"
            + "<library_animations><animation>\n"
            + "<source id=\"move-out\"><float_array id=\"move-out-array\">"
            + "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1 "
            + "1 0 0 5 0 1 0 6 0 0 1 7 0 0 0 1</float_array></source>\n"
            + "<sampler><input semantic=\"OUTPUT\" source=\"#move-out\"/></sampler>\n"
            + "<channel source=\"#sampler\" target=\"box/transform\"/>\n"
            + "</animation></library_animations>\n"
            + "<library_visual_scenes><visual_scene><node id=\"box\">"
            + "<instance_geometry url=\"#tri\"/></node></visual_scene></library_visual_scenes>\n"
            + "</COLLADA>\n";

    EngineContext context;

    @Before
    public void setUp() throws IOException {
        final File dir = folder.newFolder("theme");
        Files.write(new File(dir, "card.obj").toPath(), OBJ.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "box.dae").toPath(), DAE.getBytes(StandardCharsets.UTF_8));
        context = new EngineContext(RuntimeEnvironment.getApplication(), new ResourceProvider() {
            public String getPackageName() { return "test"; }
            public Bitmap loadBitmap(String textureName, String modelName) { return null; }
            // Returns a file path rather than the file's text, so the loader opens the file
            // itself; an unknown name yields a path to a file that does not exist.
            public String loadText(String fileName, String type) { return new File(dir, fileName).getPath(); }
            // Posted work runs synchronously, so the loader's result is complete when it returns.
            public void post(Runnable runnable) { runnable.run(); }
        });
    }

    @Test
    public void objQuadBecomesTwoTriangles() {
        SceneObject mesh = ThemeLoader.loadModel(context, "card.obj");
        assertEquals(2, mesh.faces().size());
        assertEquals(1f, mesh.points().getX(2), 0f);
        assertEquals(1f, mesh.points().getY(2), 0f);
        // texture v is flipped for GL: vt 1 1 becomes (1, 0)
        assertEquals(1f, mesh.vertices().getUvs().getU(2), 0f);
        assertEquals(0f, mesh.vertices().getUvs().getV(2), 0f);
    }

    @Test
    public void daeNodeHoldsItsMeshAndTransposedKeyframes() throws Exception {
        SceneObject model = ThemeLoader.loadDaeModel(context, "box.dae", "loop");
        assertEquals(1, model.numChildren());
        AnimatedObject3D box = (AnimatedObject3D) model.getChildAt(0);
        assertEquals(2, box.faces().size());
        assertEquals(1f, box.points().getY(2), 0f);
        // frames is a private field, so the keyframes are read by reflection; renaming the field
        // breaks this test.
        Field framesField = AnimatedObject3D.class.getDeclaredField("frames");
        framesField.setAccessible(true);
        ArrayList frames = (ArrayList) framesField.get(box);
        // One keyframe for each matrix in the output array: 32 floats give 2 frames.
        assertEquals(2, frames.size());
        // COLLADA's row-major translation column is GL's last column (12..14)
        float[] second = (float[]) frames.get(1);
        // The second matrix's translation must land at indices 12, 13 and 14 after transposition.
        assertArrayEquals(new float[]{5, 6, 7}, new float[]{second[12], second[13], second[14]}, 0f);
    }

    @Test
    public void unreadableModelsAreEmpty() {
        // A file that does not exist, and an OBJ file given to the DAE parser, must each give an
        // empty object instead of throwing.
        assertEquals(0, ThemeLoader.loadModel(context, "missing.obj").faces().size());
        SceneObject dae = ThemeLoader.loadDaeModel(context, "card.obj", "loop");
        assertTrue(dae.numChildren() == 0 && dae.faces().size() == 0);
    }
}
