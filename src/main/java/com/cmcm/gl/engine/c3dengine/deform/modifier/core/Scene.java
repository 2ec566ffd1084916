/*
 * Builds a deformer-side index of a SceneObject mesh: one Vertex per point in the position buffer
 * and one Polygon per triangle, then measures the axis-aligned bounds once. Vertices read and
 * write the mesh buffer directly, so deformers change the mesh itself. The bounds and the two
 * chosen axes keep their construction-time values.
 */
package com.cmcm.gl.engine.c3dengine.deform.modifier.core;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;

import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Deformer view of a mesh: one Vertex per point, one Polygon per face, and the bounds of the
 * mesh as it was when attached. Axes are 1 (x), 2 (y), 4 (z).
 */
public class Scene {
    public static final int X = 1;
    public static final int Y = 2;
    public static final int Z = 4;

    private final SceneObject mesh;
    private final ArrayList vertices = new ArrayList();
    private final ArrayList polygons = new ArrayList();
    private float minX, minY, minZ, maxX, maxY, maxZ;
    private int valueAxis;
    private int deltaAxis;

    public Scene(SceneObject mesh) {
        this.mesh = mesh;
        Vector3Buffer points = mesh.points();
        int count = points.size();
        for (int i = 0; i < count; i++) {
            vertices.add(new Vertex(this, i));
        }
        // Faces are read as triangles: face f uses indices f*3, f*3+1 and f*3+2. Each index picks
        // an existing Vertex, so a Vertex shared by several faces appears in each of their
        // Polygons.
        ShortBuffer faces = mesh.faces().getBuffer();
        for (int f = 0; f < mesh.faces().size(); f++) {
            Polygon polygon = new Polygon();
            for (int k = 0; k < 3; k++) {
                polygon.getVertices().add(vertices.get(faces.get(f * 3 + k)));
            }
            polygons.add(polygon);
        }
        analyzeBounds();
    }

    private void analyzeBounds() {
        Vector3Buffer points = mesh.points();
        // With no points the bounds stay 0 and both axes stay 0, which matches none of X, Y or Z.
        if (points.size() == 0) {
            return;
        }
        minX = maxX = points.getX(0);
        minY = maxY = points.getY(0);
        minZ = maxZ = points.getZ(0);
        for (int i = 1; i < points.size(); i++) {
            minX = Math.min(minX, points.getX(i));
            maxX = Math.max(maxX, points.getX(i));
            minY = Math.min(minY, points.getY(i));
            maxY = Math.max(maxY, points.getY(i));
            minZ = Math.min(minZ, points.getZ(i));
            maxZ = Math.max(maxZ, points.getZ(i));
        }
        // the longest side carries the deformation, the shortest is bent
        float dx = maxX - minX, dy = maxY - minY, dz = maxZ - minZ;
        // Ties go to X, then Y. Extents dx 2, dy 5, dz 1 give value axis Y and delta axis Z, and a
        // cube gives X and Z.
        valueAxis = dx >= dy && dx >= dz ? X : (dy >= dz ? Y : Z);
        deltaAxis = dz <= dx && dz <= dy ? Z : (dy <= dx ? Y : X);
    }

    SceneObject getMesh() {
        return mesh;
    }

    public ArrayList getVertices() {
        return vertices;
    }

    public ArrayList getPolygons() {
        return polygons;
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMinZ() {
        return minZ;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMaxZ() {
        return maxZ;
    }

    /**
     * Any axis code other than X or Y reads the z bound.
     */
    public float getMin(int axis) {
        return axis == X ? minX : (axis == Y ? minY : minZ);
    }

    public float getMax(int axis) {
        return axis == X ? maxX : (axis == Y ? maxY : maxZ);
    }

    /**
     * Axis of the largest extent.
     */
    public int getValueAxis() {
        return valueAxis;
    }

    /**
     * Axis of the smallest extent.
     */
    public int getDeltaAxis() {
        return deltaAxis;
    }
}
