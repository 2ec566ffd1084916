/*
 * Declares an empty package-private class with no members.
 */
package com.cmcm.gl.engine.drawable;

class Placeholder {
}
