/*
 * Holds one static method with an empty body, so calling it has no effect.
 */
package com.cmcm.gl.engine.drawable;

public class NoOpHelper {
    /**
     * Does nothing.
     */
    public static void warmUp() {
    }
}
