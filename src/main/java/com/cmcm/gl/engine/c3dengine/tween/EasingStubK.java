/*
 * Declares a public class with no fields or methods of its own.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class EasingStubK {
}
