/*
 * GLSurfaceView renderer that drives one scene per frame. It clears the screen, updates shared
 * resources and widgets, prepares and draws the scene, then collects textures and runs queued
 * widget tasks. Static fields publish the GL thread id, frame rate and surface size to other code.
 * The constructor initialises the global registries, and setScene must be called before the first
 * onDrawFrame.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.GLSurfaceView;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.math.ViewportMatrix;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.resource.ResourceRegistry;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.util.EngineLog;
import com.telbenex.util.ThemeLogger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

/**
 * 渲染器
 */
public class SceneRenderer implements GLSurfaceView.Renderer {
    public static final String TAG = "O3DRenderer";
    private SceneObject           scene;
    private BaseEngine sceneHolder;
    private static final int FPS_INTERVAL_MS = 1000;
    /**
     * Reset to 0 by the constructor, then set to the calling thread's id in onSurfaceCreated and
     * onSurfaceChanged.
     */
    public static long threadId;
    public static float fps = 0f;
    public static int fpsRounded = 0;

    private long frameCount = 0;
    private long lastFpsTime;
    private ViewportMatrix textureCache;

    public static int surfaceWidth;
    public static int surfaceHeight;

    public SceneRenderer(BaseEngine host) {
        ThemeLogger.print(TAG, "O3DRenderer");
        sceneHolder = host;

        // Registries are initialised when the renderer is built, before any of its GL callbacks
        // use them.
        initGraphics();

        textureCache = new ViewportMatrix();
        threadId = 0;

    }

    /**
     * 绘制对象初始化
     */
    private void initGraphics()
    {
        //初始化资源注册
        ResourceRegistry.init();
        ShaderRegistry.init();
        MatrixConstants.init();
        FrameBufferManager.init();
        RenewableTexture.initCache();
    }

    private void updateThreadId() {
        threadId = Thread.currentThread().getId();
    }

    /**
     * 帧率更新
     */
    private void updateFps() {
        frameCount++;
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastFpsTime;
        // Frames are averaged over at least one second: 58 frames in 1016 ms gives 58 / 1.016 =
        // 57.09, logged as 57. lastFpsTime starts at 0, so the first call always passes this test
        // and reports a value near 0 before the counters reset.
        if(diffTime >= FPS_INTERVAL_MS) {
            fps = ((float) frameCount) / (diffTime / 1000f);
            fpsRounded = Math.round(fps);
            EngineLog.log(TAG, "FPS: " + fpsRounded);
            lastFpsTime = currentTime;
            frameCount = 0;
        }
    }

    /**
     * 重绘
     */
    public void requestRenderFrame() {
        sceneHolder.requestRender();
    }

    /**
     * 设置渲染场景对象
     */
    public void setScene(SceneObject scene) {
        this.scene = scene;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        BaseEngine.incrementFrameCount();
        DebugOverlay.onFrameStart();

        glClear(GL_COLOR_BUFFER_BIT);
        ShaderHelper.assertGlError(TAG);
        updateFps();

        ResourceRegistry.update();
        ShaderHelper.assertGlError(TAG);

        sceneHolder.getWidgetManager().updateWidgets();
        ShaderHelper.assertGlError(TAG);

        DebugOverlay.markGlStart();

        // Renewable textures are released and per-frame matrix state is reset before the scene is
        // prepared. collectGarbage runs only after dispatchDraw.
        RenewableTexture.releaseAll();
        MatrixConstants.resetFrame();

        // scene must already be set through setScene, otherwise this dereference fails on the
        // first frame.
        scene.prepare(null);

        scene.dispatchDraw();

        RenewableTexture.collectGarbage();
        ShaderHelper.assertGlError(TAG);

        ShaderHelper.assertGlError(TAG);
        DebugOverlay.onFrameEnd();
        ShaderHelper.assertGlError(TAG);

        // Widget tasks run after the frame's drawing and debug bookkeeping, still inside the frame
        // callback.
        sceneHolder.getWidgetManager().runTasks();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        ThemeLogger.print(TAG, "onSurfaceChanged width:" + width + "   height:" + height);
        updateThreadId();
        surfaceWidth = width;
        surfaceHeight = height;
        glViewport(0, 0, width, height);
        // Shared size state is rewritten only when the size actually changes, so repeated
        // callbacks with the same size skip the viewport-matrix and framebuffer-limit updates.
        // glViewport is still set on every call.
        if(ScreenMetrics.width != width || ScreenMetrics.height != height) {
            ScreenMetrics.setSize(width, height);
            textureCache.setViewport(width, height);
            FrameBufferManager.setMaxSize(width, height);
        }
    }

    /**
     * 初始GL环境
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ThemeLogger.print(TAG, "onSurfaceCreated");
        updateThreadId();
        glClearDepthf(1.0f);
        glDepthFunc(GL_LESS);
        glDepthRangef(0f, 1f);
        glDepthMask(true);
        glEnable(GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for colours already multiplied by alpha.
        glBlendFunc(GL_ONE,GL_ONE_MINUS_SRC_ALPHA);

        glFrontFace(GL_CCW);
        // glCullFace only selects back faces; culling takes effect once GL_CULL_FACE is enabled,
        // as BlurRenderer does.
        glCullFace(GL_BACK);
    }
}
