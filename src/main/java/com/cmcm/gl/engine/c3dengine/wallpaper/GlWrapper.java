package com.cmcm.gl.engine.c3dengine.wallpaper;

import javax.microedition.khronos.opengles.GL;

/**
 * GL包装
 */
interface GlWrapper {

    /**
     * 包装
     *
     * @param gl
     *          GL
     * @return 包装后的GL
     */
    GL wrap(GL gl);
}
