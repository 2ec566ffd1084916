/*
 * Passes fixed channel sizes to the base chooser and keeps the view. The fifth value is 16 when
 * translucent is true and 0 when it is false.
 */
package com.cmcm.gl.engine.render2;

import android.opengl.GLSurfaceView;

class EglConfigChooser extends ConfigChooserBase {
    final GLSurfaceView surfaceView;

    public EglConfigChooser(GLSurfaceView view, boolean translucent) {
        super(view, 8, 8, 8, 0, translucent ? 16 : 0, 0);
        this.surfaceView = view;
    }
}
