/*
 * Per-call flags and one float that steer drawWithParams; reset clears them all.
 */
package com.cmcm.gl.engine.assist;

class DrawParams {

    public boolean useColor;
    public boolean useAlpha;
    public boolean useShader;
    public float alpha = 0.0f;

    public void reset() {
        useColor = false;
        useAlpha = false;
        useShader = false;
        alpha = 0.0f;
    }

}
