/*
 * Builds a UV sphere of the given radius. It lays out (stacks+1) rows of (slices+1) vertices from
 * the top pole to the bottom pole, each with its unit direction as the normal and the default
 * colour, then joins each pair of neighbouring rows into quads. The first and last vertex of each
 * row share a position but carry u = 0 and u = 1, so the texture wraps without a seam.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.Vector3;

public class SphereMesh extends SceneObject {

    private int slices;
    private int stacks;
    private float radius;

    public SphereMesh(float radius, int slices, int stacks) {
        super((slices + 1) * (stacks + 1), 2 * slices * stacks, true, true, false);
        this.slices = slices;
        this.stacks = stacks;
        this.radius = radius;
        buildSphere();
    }

    public SphereMesh(float radius, int slices, int stacks, Boolean useVBO,
            Boolean individualIndexer, Boolean hasNormals) {
        super((slices + 1) * (stacks + 1), 2 * slices * stacks,
                useVBO, individualIndexer, hasNormals);
        this.slices = slices;
        this.stacks = stacks;
        this.radius = radius;
        buildSphere();
    }

    private void buildSphere() {
        Vector3 stackBaseDir = new Vector3();
        Vector3 currDir = new Vector3();
        Vector3 pos = new Vector3();
        float u, v;
        // Sets a default colour first, because every vertex below reads its colour from it.
        if (getDefaultColor() == null) {
            setDefaultColor(new Color2());
        }
        for (int i = 0; i <= stacks; ++i) {
            v = (float) i / (float) stacks;
            stackBaseDir.set(0, 1, 0);
            // Rotating (0,1,0) about X by pi*v places row 0 at the top pole, row stacks at the
            // bottom pole and v = 0.5 on the equator.
            stackBaseDir.rotateX(3.1415927f * v);
            for (int j = 0; j <= slices; ++j) {
                u = (float) j / (float) slices;
                currDir.set(stackBaseDir);
                // Spins the row direction about Y by 2*pi*u. The column j = slices lands back on j
                // = 0 but keeps u = 1.
                currDir.rotateY(6.2831855f * u);
                pos.set(currDir);
                pos.scale(radius);
                vertices().addVertex(pos.x, pos.y, pos.z, u, v, currDir.x, currDir.y, currDir.z,
                        getDefaultColor().red, getDefaultColor().green, getDefaultColor().blue,
                        getDefaultColor().alpha);
            }
        }

        int i0 = 0;
        int i1 = 0;
        int i2 = 0;
        int i3 = 0;
        for (int i = 0; i < stacks; ++i) {
            // si is the first index of row i. With slices 4 the row stride is 5, so i=1, j=0 gives
            // quad (5, 6, 11, 10).
            int si = i * (slices + 1);
            for (int j = 0; j < slices; ++j) {
                i0 = si + j;
                i1 = si + j + 1;
                i2 = j + 1 + (slices + 1) + si;
                i3 = j + 0 + (slices + 1) + si;
                BitmapResourceLoader.addQuad(this, i0, i1, i2, i3);
            }
        }
    }
}
