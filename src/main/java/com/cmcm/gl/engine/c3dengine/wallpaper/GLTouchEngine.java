/*
 * Wallpaper engine that forwards touch events to a TouchListener. When the device reports OpenGL
 * ES 2.0 or newer, it also starts the shared render thread with the renderer given through
 * setRenderer2. setRenderer2 must be called before onCreate, because onCreate reads the renderer
 * field whenever no render thread exists yet.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * 触碰引擎
 */
public class GLTouchEngine extends GLWallpaperEngine {
    private TouchListener touchListener;
    final GLWallpaperService service;
    private GLSurfaceView.Renderer renderer;

    /**
     * 构造函数
     *
     * @param service
     */
    public GLTouchEngine(GLWallpaperService service) {
        super(service);
        this.service = service;
    }

    /**
     * 设备支持GLES2时设置并启动渲染
     */
    private void checkNotStarted() {
        // 获得ActivityManager
        ActivityManager activityManager = (ActivityManager) service.getSystemService("activity");
        // 获得设备配置信息
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // 获得GLES version
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        // 如果支持es2
        if(supportsEs2) {
            // Order matters here. setDebugFlags throws once the shared render thread exists, and
            // setSwapInterval dereferences that thread, so the flags go first and the interval
            // goes after setRenderer creates the thread.
            setDebugFlags(2);
            setRenderer(renderer);
            setSwapInterval(0);
        }
    }

    /**
     * 设置TouchListener
     *
     * @param listener
     *          TouchListener
     */
    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * 设置Renderer
     *
     * @param renderer
     *          Render者
     */
    public void setRenderer2(GLSurfaceView.Renderer renderer){
        this.renderer = renderer;
    }

    /**
     * 初始化
     *
     * @param holder SurfaceHolder
     */
    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        setTouchEventsEnabled(true);// 这样才会有onTouchEvent()回调
        // The render thread is static and shared, so only the first engine created starts it, and
        // later engines reuse it.
        if(WallpaperServiceBase.renderThread == null){
            checkNotStarted();
        }
    }

    /**
     * 响应触碰事件
     *
     * @param event 触碰事件
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        // Touch events are simply dropped while no listener has been set.
        if(touchListener != null) {
            touchListener.onTouch(event);
        }
    }

}
