/*
 * Transformation that can be switched on and off through setEnabled.
 */
package com.cmcm.gl.text.transform;

public interface ToggleableTransformationMethod extends TransformationMethod {
    public void setEnabled(boolean enabled);
}
