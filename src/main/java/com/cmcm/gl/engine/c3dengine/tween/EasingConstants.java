/*
 * Holds the default overshoot each Back ease copies when it is constructed.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class EasingConstants {
    static float overshoot = 1.70158f;
}
