/*
 * Empty hooks that DisplayList.draw calls in the order onStart, onDraw, onEnd; subclasses override
 * them.
 */
package com.cmcm.gl.engine.render2;

public class DrawCallbacks {
    public void onStart(int startX, int endX) {
    }

    public void onDraw(int startZ, int endZ) {
    }

    public void onEnd(int width, int height) {
    }
}
