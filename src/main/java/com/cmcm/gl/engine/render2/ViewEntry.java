/*
 * Pairs an int slot with a GLView, as plain data with no behaviour.
 */
package com.cmcm.gl.engine.render2;

import com.cmcm.gl.view.GLView;

class ViewEntry {
    public int slot;
    public GLView view;
}
