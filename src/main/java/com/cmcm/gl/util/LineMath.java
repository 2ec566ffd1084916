package com.cmcm.gl.util;

/**
 * Angle and length of a line segment.
 */
public class LineMath {

    /**
     * Angle of the line in degrees.
     */
    public static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public static float length(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
