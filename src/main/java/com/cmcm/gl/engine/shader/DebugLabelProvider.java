/*
 * Supplies extra text that ShaderHelper appends to a GL error message; it is read only when an
 * error is found.
 */
package com.cmcm.gl.engine.shader;

public interface DebugLabelProvider {
    public String describe();
}
