package com.cmcm.gl.engine.render2;

class EglConfigChooser extends ConfigChooserBase {
    final GLSurfaceViewBase surfaceView;

    public EglConfigChooser(GLSurfaceViewBase view, boolean translucent) {
        super(view, 8, 8, 8, 0, translucent ? 16 : 0, 0);
        this.surfaceView = view;
    }
}
