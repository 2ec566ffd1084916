/*
 * Callback that RenderFrame.detach runs, when one is set, after releasing a frame's lists.
 */
package com.cmcm.gl.engine.clip;

public interface ReleaseListener {
    void onRelease();
}
