package com.engine.parser.core.graphics.path;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.math.buffer.Vector3Buffer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SVG path strings of the Path tag: commands, relative forms, curves, closing; the stroke quads.
 */
@RunWith(RobolectricTestRunner.class)
public class PathShapeTest {

    @Test
    public void pathCommandsGivePointsWithYUp() {
        // absolute and relative lines, H/V, Z back to the start; pairs after M are line-tos
        assertArrayEquals(new float[]{0, 0, 10, -0, 10, -10, 0, -10, 0, -0, 5, -5, 7, -5},
                PathShape.parse("M0,0 H10 v10 l-10,0 Z m5 5 2 0"), 0f);
        // A leading lowercase m is relative to the origin.
        assertArrayEquals(new float[]{1, -1, 4, -5}, PathShape.parse("m1,1 l3,4"), 0f);
        // curves end at their end point after 8 steps and pass their middle
        float[] q = PathShape.parse("M0,0 Q5,10 10,0");
        // A curve adds 8 points after its start, 9 points in all, so 18 floats. Entries 8 and 9
        // are t = 0.5. For the quadratic that is y = 0.25·0 + 0.5·10 + 0.25·0 = 5, written as -5.
        // For the cubic it is y = 0.375·10 + 0.375·10 = 7.5, written as -7.5.
        assertEquals(18, q.length);
        assertEquals(5f, q[8], 1e-5);
        assertEquals(-5f, q[9], 1e-5);
        assertEquals(10f, q[16], 1e-5);
        float[] c = PathShape.parse("M0,0 c0,10 10,10 10,0");
        assertEquals(10f, c[16], 1e-5);
        assertEquals(-7.5f, c[9], 1e-5);
        assertEquals(0, PathShape.parse(null).length);
    }

    @Test
    public void strokeSpansHalfTheWidthEachSideOfThePath() {
        PathShape shape = new PathShape(null, "M0,0 L100,0 L100,-100");
        Map<String, String> params = new HashMap<String, String>();
        params.put(PathShape.KEY_STROKE_WIDTH, "10");
        params.put(PathShape.KEY_COLOR, "#ff0000");
        PathShape.applyParams(params, shape);
        // The two segments give 4 faces.
        assertEquals(4, shape.faces().size());
        assertEquals(255, shape.getDefaultColor().red);
        assertEquals(0, shape.getDefaultColor().green);
        // Each path point gives two stroke points, one per side. Indices 0 and 1 belong to the
        // first point and 4 and 5 to the third.
        Vector3Buffer points = shape.points();
        // first point: path runs along +x, so the sides are +-5 in y
        assertEquals(5f, points.getY(0), 1e-5);
        assertEquals(-5f, points.getY(1), 1e-5);
        assertEquals(0f, points.getX(0), 1e-5);
        // last point: path runs along +y (svg -y), so the sides are -+5 in x
        assertEquals(95f, points.getX(4), 1e-5);
        assertEquals(105f, points.getX(5), 1e-5);
        assertEquals(100f, points.getY(4), 1e-5);
    }
}
