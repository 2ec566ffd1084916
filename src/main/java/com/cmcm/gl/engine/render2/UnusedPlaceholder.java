/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cmcm.gl.engine.render2;

class UnusedPlaceholder {
}
