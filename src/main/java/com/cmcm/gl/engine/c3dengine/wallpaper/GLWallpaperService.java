/*
 * Wallpaper service whose engines are GLTouchEngine instances; onCreateEngine delegates to
 * createEngine, which subclasses may override.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

/**
 * 壁纸服务类
 */
public abstract class GLWallpaperService extends WallpaperServiceBase {
    /**
     * 创建Engine
     */
    public GLTouchEngine createEngine() {
        return new GLTouchEngine(this);
    }

    /**
     * 覆写父类方法
     */
    @Override
    public Engine onCreateEngine() {
        return createEngine();
    }


}
