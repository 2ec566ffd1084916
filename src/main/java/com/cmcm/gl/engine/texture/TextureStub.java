/*
 * Empty package-private class with no fields or methods.
 */
package com.cmcm.gl.engine.texture;

class TextureStub {
}
