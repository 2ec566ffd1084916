package com.cmcm.gl.engine.c3dengine.wallpaper;

/**
 * Default config chooser: RGB 888, with or without a 16-bit depth buffer.
 */
public class DefaultColorConfig extends DrawQuadCommand {

    public DefaultColorConfig(boolean withDepthBuffer, int eglVersion) {
        super(8, 8, 8, 0, withDepthBuffer ? 16 : 0, 0, eglVersion);
    }
}
