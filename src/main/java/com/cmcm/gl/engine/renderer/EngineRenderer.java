/*
 * Drives each frame by handing work between the UI thread and the GL thread. On the UI thread,
 * draw records the view tree into rootNode, sets frameRequested, asks the engine to render and
 * waits on frameLock. On the GL thread, onDrawFrame runs only when that flag is set: it updates
 * widgets and resources, clears the flag to release the waiting UI thread, and then plays back the
 * recorded list into the current render frame. Surface callbacks set GL state, record the GL
 * thread id and pass size changes to the scene, the viewport matrix and framebuffer limits. Frame
 * timing and counters feed DebugOverlay.
 */
package com.cmcm.gl.engine.renderer;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.clip.RenderFrame;
import com.cmcm.gl.engine.mesh.SharedMeshes;
import com.cmcm.gl.engine.drawable.CacheManager;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.engine.math.ViewportMatrix;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.render2.RenderNode;
import com.cmcm.gl.engine.render2.Renderer;
import com.cmcm.gl.engine.resource.ResourceRegistry;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.telbenex.util.ThemeLogger;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.HardwareRenderer;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EngineRenderer extends HardwareRenderer implements Renderer {
    public static final String TAG = "GLRenderer";
    /**
     * Zero until onSurfaceCreated or onSurfaceChanged records the GL thread; draw skips the frame
     * handshake while it is zero.
     */
    public static long renderThreadId;
    public static int surfaceWidth;
    public static int surfaceHeight;
    private static final int FPS_INTERVAL_MS = 1000;
    private static long frameStartTime = 0;
    public static float fps = 0;
    public static int roundedFps = 0;
    private RenderNode rootNode;
    /**
     * Guarded by frameLock: draw sets it on the UI thread and onDrawFrame clears it, which is what
     * ends draw's wait.
     */
    public boolean frameRequested = false;
    private GLEngine engine;
    private long frameCount = 0;
    private long fpsWindowStart;
    private Object frameLock = new Object();
    private DisplayInfo displayInfo;
    private ViewportMatrix renderState;

    /**
     * Registries, caches and shared meshes are initialized before the root node is created, and
     * the frame counter and render thread id start at zero.
     */
    public EngineRenderer(Context ctx, GLEngine engine) {
        ThemeLogger.info(TAG, "Created");
        this.engine = engine;
        displayInfo = new DisplayInfo(ctx);
        initSubsystems();
        renderState = new ViewportMatrix();
        initRootNode();
        BaseEngine.setFrameCount(0);
        frameStartTime = 0;
        renderThreadId = 0;
    }

    /**
     * Returns the frame counter that onDrawFrame increments once per drawn frame.
     */
    public static int getEngineMode() {
        return BaseEngine.getFrameCount();
    }

    public static long getFrameStartTime() {
        return frameStartTime;
    }

    /**
     * Init cache framebuffer, gl context and matrices constants.
     */
    private void initSubsystems() {
        ResourceRegistry.init();
        RenderFrame.releaseActiveFrames();
        CacheManager.clearAll();
        ShaderRegistry.init();
        MatrixConstants.init();
        SharedMeshes.initShared();
        FrameBufferManager.init();
        RenewableTexture.initCache();
    }


    private void recordRenderThread() {
        renderThreadId = Thread.currentThread().getId();
    }

    /**
     * Counts frames and recomputes fps once at least a second has passed. For example, 61 frames
     * over 1050 ms gives 58.1, rounded to 58, and then the window and count restart.
     */
    private void updateFps() {
        frameCount++;
        long t = System.currentTimeMillis();
        long elapsed = t - fpsWindowStart;
        if (elapsed >= FPS_INTERVAL_MS) {
            fps = frameCount / (elapsed / 1000.0f);
            roundedFps = Math.round(fps);
            if (DebugOverlay.isEnabled()) {
                Log.w(TAG, "FPS: " + roundedFps);
            }
            fpsWindowStart = t;
            frameCount = 0;
        }
    }

    public void initRootNode() {
        rootNode = RenderNode.create("rootNode", null);
        rootNode.setClipChildren(false);
    }

    /**
     * A wake-up without a pending request draws nothing and instead invalidates the view root, so
     * a draw pass will record a frame and request again.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (frameLock) {
            if (frameRequested){
            }else
            {
                engine.getViewRoot().invalidate();
                ThemeLogger.debug("GLThread Wake up not by ViewRootImpl , requeset render frame");
                return;
            }
        }
        BaseEngine.incrementFrameCount();
        frameStartTime = System.currentTimeMillis();
        DebugOverlay.onFrameStart();
        // Clear the color buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        ShaderHelper.assertGlError(TAG);
        updateFps();

        ResourceRegistry.update();
        RenderFrame.flushResources();
        RenderFrame.beginFrame();

        ShaderHelper.assertGlError(TAG);
        engine.getSceneManager();
        BaseEngine.getWidgetManager().updateWidgets();
        ShaderHelper.assertGlError(TAG);
        rootNode.clearList();

        ShaderHelper.assertGlError(TAG);
        RenderFrame rf = RenderFrame.popFrame();
        RenderFrame.disposePending();

        // The flag is cleared and the UI thread notified after the frame is popped but before GL
        // playback, so the UI thread can record the next frame while this one draws.
        synchronized (frameLock) {
            frameRequested = false;
            frameLock.notifyAll();
        }

        DebugOverlay.markGlStart();
        rf.makeCurrent();
        ShaderHelper.assertGlError(TAG);
        // Plays back the list rootNode last recorded in draw; nothing is drawn if none exists yet.
        if (rootNode.getActiveList() != null) {
            rootNode.getActiveList().drawWithoutCallbacks();
        }
        ShaderHelper.assertGlError(TAG);
        rf.finish();
        DebugOverlay.onFrameEnd();
        ShaderHelper.assertGlError(TAG);

        // Widget tasks run after the frame is finished, outside the drawing pass.
        engine.getSceneManager();
        BaseEngine.getWidgetManager().runTasks();
        ShaderHelper.assertGlError(TAG);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        ThemeLogger.info(TAG, "onSurfaceChanged width:" + width + "   height:" + height);
        recordRenderThread();
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The viewport is always reset, but the scene, viewport matrix and framebuffer limit are
        // updated only when the size differs from the stored view size.
        if (!(displayInfo.getViewWidth() == width && displayInfo.getViewHeight() == height)) {
            displayInfo.setViewSize(width, height);
            engine.getSceneManager().onSurfaceChanged(gl, width, height);
            renderState.setViewport(width, height);
            FrameBufferManager.setMaxSize(width, height);
        }
        engine.getViewRoot().onWinFramwSizeChange(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ThemeLogger.info(TAG, "onSurfaceCreated");
        recordRenderThread();
        // Basic GL initialization.
        GLES20.glClearDepthf(1.0f);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthRangef(0.0f, 1.0f);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glFrontFace(GLES20.GL_CCW);
        GLES20.glCullFace(GLES20.GL_BACK);

        engine.onCreate();

        engine.getViewRoot().invalidate();
    }

    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    @Override
    protected void buildLayer(RenderNode node) {
    }

    public ViewportMatrix getRenderState() {
        return renderState;
    }

    @Override
    protected void destroy() {
    }

    @Override
    protected void destroyHardwareResources(GLView view) {
    }

    @Override
    protected void detachSurfaceTexture(long hardwareLayer) {
    }

    @Override
    protected void draw(GLView view, GLView.AttachInfo attachInfo, HardwareDrawCallbacks callbacks) {
        DebugOverlay.markUiStart();
        attachInfo.mDrawingTime = System.currentTimeMillis();
        final RenderNode displayList = view.updateViewTreeDisplayList();
        HardwareCanvas canvas = rootNode.beginRecording(displayInfo.getViewWidth(), displayInfo.getViewHeight());
        try {
            final int saveCount = canvas.save();
            callbacks.onHardwarePreDraw(canvas);
            canvas.drawRenderNode(displayList);
            callbacks.onHardwarePostDraw(canvas);
            canvas.restoreToCount(saveCount);
        } finally {
            rootNode.endRecording(canvas);
        }
        // Before the GL thread is known, only the recording happens. Otherwise, if the surface is
        // ready, this thread blocks until onDrawFrame clears frameRequested; if it is not ready,
        // pending traversals are unscheduled instead of waiting.
        if (renderThreadId != 0) {
            DebugOverlay.updateOverlayText();
            if (engine.getSurfaceView().isSurfaceReady()) {
                synchronized (frameLock) {
                    try {
                        frameRequested = true;
                        requestRedraw();
                        while (frameRequested)
                            frameLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ThemeLogger.debug("ignore refresh screen frame");
                engine.getViewRoot().unscheduleTraversals();
            }
        }
    }

    @Override
    protected void dumpGfxInfo(PrintWriter writer, FileDescriptor fd) {
    }

    public void requestRedraw() {
        engine.onResume();
    }

    @Override
    protected void fence() {
    }

    @Override
    protected int getHeight() {
        return displayInfo.getViewHeight();
    }

    @Override
    protected int getWidth() {
        return displayInfo.getViewWidth();
    }

    @Override
    protected boolean initialize(Surface holder) {
        return false;
    }

    @Override
    protected void invalidate(Surface surface) {
    }

    @Override
    protected void invalidateRoot() {
    }

    @Override
    protected boolean loadSystemProperties() {
        return false;
    }

    @Override
    protected void notifyFramePending() {
    }

    @Override
    protected boolean pauseSurface(Surface surface) {
        return false;
    }

    @Override
    protected void setName(String name) {
    }

    @Override
    protected void setOpaque(boolean opaque) {
    }

    @Override
    protected void setup(int width, int height, Rect surfaceInsets) {
    }

    @Override
    protected void stopDrawing() {
    }

    @Override
    protected void updateSurface(Surface surface) {
    }
}
