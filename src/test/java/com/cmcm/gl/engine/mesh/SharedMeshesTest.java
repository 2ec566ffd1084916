/*
 * Checks the shared unit quad that SharedMeshes.initShared builds. After upload, the test reads
 * its four positions for their bounds, its six indices for the winding of each triangle, and its
 * UVs against the positions. assertAllCounterClockwise takes each index triple as a triangle and
 * checks the sign of its 2D cross product.
 */
package com.cmcm.gl.engine.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ShortBuffer;

@RunWith(RobolectricTestRunner.class)
public class SharedMeshesTest {

    /** The shared quad covers 0..100 x -100..0 (pixels, y down) with front-facing triangles. */
    @Test
    public void unitQuadIsAFrontFacingPixelSquare() {
        SharedMeshes.initShared();
        GridMesh quad = SharedMeshes.unitQuad;
        quad.upload();

        Vector3Buffer positions = quad.getVertexData().getPositions();
        assertEquals(4, positions.size());
        // The maxima start at -Float.MAX_VALUE rather than Float.MIN_VALUE, which is the smallest
        // positive float and would wrongly bound a maximum of 0 or below.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < positions.size(); i++) {
            minX = Math.min(minX, positions.getX(i));
            maxX = Math.max(maxX, positions.getX(i));
            minY = Math.min(minY, positions.getY(i));
            maxY = Math.max(maxY, positions.getY(i));
        }
        assertEquals(0f, minX, 0f);
        assertEquals(100f, maxX, 0f);
        assertEquals(-100f, minY, 0f);
        assertEquals(0f, maxY, 0f);
        // Six indices are two triangles sharing the four vertices.
        assertEquals(6, quad.getIndexLimit());
        assertAllCounterClockwise(quad);
        // texture u follows x, v runs from the top (0) down
        for (int i = 0; i < positions.size(); i++) {
            assertEquals(positions.getX(i) / 100f, quad.getVertexData().getUvs().getU(i), 1e-6f);
            // v = -y / 100, so the top edge (y 0) has v 0 and the bottom edge (y -100) has v 1.
            assertEquals(-positions.getY(i) / 100f, quad.getVertexData().getUvs().getV(i), 1e-6f);
        }
    }

    private static void assertAllCounterClockwise(MeshBuffer mesh) {
        ShortBuffer indices = mesh.getIndexData().getBuffer();
        Vector3Buffer p = mesh.getVertexData().getPositions();
        // Index triples are read up to the buffer's limit, so only the written indices count.
        for (int t = 0; t < indices.limit(); t += 3) {
            Vector3 a = p.getVertex(indices.get(t));
            Vector3 b = p.getVertex(indices.get(t + 1));
            Vector3 c = p.getVertex(indices.get(t + 2));
            // This is the z of (b - a) x (c - a), which is positive for a counter-clockwise turn
            // on the y-up plane. For example, a (0, -100), b (100, -100) and c (100, 0) give 100 *
            // 100 - 0 * 0 = 10000.
            float cross = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
            assertTrue("triangle " + t / 3 + " is clockwise", cross > 0);
        }
    }
}
