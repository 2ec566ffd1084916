/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cmcm.gl.engine.framebuffer;

class CacheMarker {
}
