package com.cmcm.gl.engine.c3dengine.deform.modifier.core;

import java.util.ArrayList;

/**
 * A face: its vertices in order.
 */
public class Polygon {
    private final ArrayList vertices = new ArrayList();

    public ArrayList getVertices() {
        return vertices;
    }
}
