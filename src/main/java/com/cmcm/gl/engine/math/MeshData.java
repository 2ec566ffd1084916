/*
 * Keeps one buffer per vertex attribute; the optional buffers are null when they are not asked
 * for. addVertex writes a vertex to every buffer that exists at the same index, so all attributes
 * line up by vertex index.
 */
package com.cmcm.gl.engine.math;

import com.cmcm.gl.engine.math.buffer.ColorBuffer;
import com.cmcm.gl.engine.math.buffer.Vector2Buffer;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;

/**
 * Vertex store: one buffer per attribute (positions always; uvs, normals, colours optional).
 */
public class MeshData {
    private final Vector3Buffer positions;
    private final Vector2Buffer uvs;
    private final Vector3Buffer normals;
    private final ColorBuffer colors;

    public MeshData(int maxVerts, boolean hasUvs, boolean hasNormals, boolean hasColors) {
        positions = new Vector3Buffer(maxVerts);
        // The getters return these nulls as they are, so callers must check before use.
        uvs = hasUvs ? new Vector2Buffer(maxVerts) : null;
        normals = hasNormals ? new Vector3Buffer(maxVerts) : null;
        colors = hasColors ? new ColorBuffer(maxVerts) : null;
    }

    /**
     * Appends one vertex; attributes this store has no buffer for are dropped.
     */
    public int addVertex(float x, float y, float z, float u, float v, float nx, float ny, float nz,
                         float r, float g, float b, float a) {
        // The next index is taken from the position count. Past maxVerts, the absolute put in the
        // buffer throws IndexOutOfBoundsException.
        int index = positions.size();
        positions.set(index, x, y, z);
        if (uvs != null) {
            uvs.set(index, u, v);
        }
        if (normals != null) {
            normals.set(index, nx, ny, nz);
        }
        if (colors != null) {
            colors.set(index, r, g, b, a);
        }
        return index;
    }

    public Vector3Buffer getPositions() {
        return positions;
    }

    public Vector2Buffer getUvs() {
        return uvs;
    }

    public Vector3Buffer getNormals() {
        return normals;
    }

    public ColorBuffer getColors() {
        return colors;
    }

    public boolean hasColors() {
        return colors != null;
    }
}
