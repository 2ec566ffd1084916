/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.cmcm.gl.engine.effect.blur;

class EmptyMarker {
}
