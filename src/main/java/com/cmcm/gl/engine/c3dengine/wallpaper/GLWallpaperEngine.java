/*
 * Wallpaper engine base that collects EGL setup objects and then starts a single render thread.
 * That thread is stored statically on WallpaperServiceBase and shared by every engine in the
 * process. The setup setters call checkNotStarted and throw IllegalStateException once the thread
 * exists, so they must run before setRenderer. queueEvent, requestRender, setSwapInterval,
 * getRenderedFrames and the surface callbacks dereference the thread, so they need it started.
 * Surface callbacks keep WallpaperServiceBase.engines and the active engine current, and
 * visibility changes set paused and ask the owner to recompute render state.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.telbenex.util.ThemeLogger;

/**
 * GL壁纸引擎
 */
public class GLWallpaperEngine extends WallpaperService.Engine implements EngineControl{
    public static final int RENDER_MODE_CONTINUOUS          = 0;
    public static final int RENDER_MODE_WHEN_DIRTY          = 1;
    /**
     * Enclosing service, which is asked to run updateRenderState after every pause, resume,
     * surface creation and surface destruction.
     */
    final WallpaperServiceBase owner;
    private int debugFlags;
    // surface 大小
    int surfaceWidth = 0;
    int surfaceHeight = 0;
    SurfaceHolder surfaceHolder;
    private ColorConfig colorConfig;
    private EglConfigChooser eglConfigChooser;
    private ContextFactory contextFactory;
    private GlWrapper glWrapper;
    private int renderMode;
    // render状态
    boolean paused = true;

    /**
     * 构造方法
     * @param owner 所属壁纸服务
     */
    public GLWallpaperEngine(WallpaperServiceBase owner) {
        // WallpaperService.Engine is an inner class, so its constructor needs the enclosing
        // service instance, supplied through this qualified super call.
        owner.super();
        this.owner = owner;
    }

    /**
     * 检查状态
     */
    private void checkNotStarted() {
        // 已经开启，抛出异常
        if(WallpaperServiceBase.renderThread != null) {
            // The check reads the static thread, so it also fails when a different engine instance
            // was the one that started it.
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    /**
     * 得到当前的Render模式
     *
     * @return
     */
    public int getRenderMode() {
        return renderMode;
    }

    /**
     * debugFlags
     *
     * @param debugFlags
     */
    @Override
    public void setDebugFlags(int debugFlags) {
        checkNotStarted();
        this.debugFlags = debugFlags;
    }

    /**
     * 用六个整数参数创建配置并设为ColorConfig
     */
    public void drawQuad(int x, int y, int width, int height, int textureId, int time) {
        // Goes through setColorConfig, so it also throws after the render thread exists, and it
        // captures debugFlags as they are at this moment.
        setColorConfig(new DrawQuadCommand(x, y, width, height, textureId, time, debugFlags));
    }

    /**
     * 设置Renderer并启动渲染线程
     *
     * @param renderer
     *          OpenGLES渲染者
     */
    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        checkNotStarted();
        // Each of the three setup objects left unset gets a default here, and the default color
        // config passes true, the flag that setPreserveEglContext otherwise supplies. glWrapper
        // has no default and may stay null.
        if(this.colorConfig == null) {
            this.colorConfig = new DefaultColorConfig(true, debugFlags);
        }
        if(this.eglConfigChooser == null) {
            this.eglConfigChooser = new DefaultEglConfigChooser();
        }
        if(this.contextFactory == null) {
            this.contextFactory = new DefaultContextFactory();
        }
        // 第一次才new RenderThread
        if(WallpaperServiceBase.renderThread == null) {
            // checkNotStarted above guarantees the thread is null whenever this point is reached.
            // The thread is built from the configuration objects current at this moment and
            // started immediately.
            WallpaperServiceBase.renderThread = new RenderThread(renderer, colorConfig,
                    eglConfigChooser, contextFactory, glWrapper, debugFlags);
            WallpaperServiceBase.renderThread.start();
        }
    }

    /**
     * 设置ColorConfig
     *
     * @param color
     *          Color配置
     */
    public void setColorConfig(ColorConfig color) {
        checkNotStarted();
        this.colorConfig = color;
    }

    /**
     * 设置EGLConfigChooser
     *
     * @param eglConfigChooser
     *          EGL配置
     */
    public void setEglConfigChooser(EglConfigChooser eglConfigChooser) {
        checkNotStarted();
        this.eglConfigChooser = eglConfigChooser;
    }

    /**
     * 设置ContextFactory
     *
     * @param contextFactory
     *          ContextFactory
     */
    public void setContextFactory(ContextFactory contextFactory) {
        checkNotStarted();
        this.contextFactory = contextFactory;
    }

    /**
     * 设置GLWrapper
     *
     * @param wrapper
     *          GLWrapper
     */
    public void setGlWrapper(GlWrapper wrapper) {
        // This setter is not guarded, and the wrapper is used only when setRenderer builds the
        // thread.
        this.glWrapper = wrapper;
    }

    /**
     * 添加事件到队列
     *
     * @param r
     *          事件
     */
    public void queueEvent(Runnable r) {
        // Throws NullPointerException if called before any engine has started the render thread.
        WallpaperServiceBase.renderThread.queueEvent(r);
    }

    /**
     * 用布尔参数重设ColorConfig
     *
     * @param preserveContextOnPause
     *          boolean值
     */
    public void setPreserveEglContext(boolean preserveContextOnPause) {
        // 重新赋值
        this.setColorConfig(new DefaultColorConfig(preserveContextOnPause, debugFlags));
    }

    /**
     * 得到已渲染的帧数
     *
     * @return 帧数
     */
    public int getRenderedFrames() {
        return WallpaperServiceBase.renderThread.getRenderedFrames();
    }

    /**
     * 设置Render模式
     *
     * @param renderMode
     *          Render模式
     */
    public void setRenderModeValue(int renderMode) {
        // Only records the mode for getRenderMode; the render thread is not told about it.
        this.renderMode = renderMode;
    }

    /**
     * 请求render内容
     */
    public void requestRender() {
        WallpaperServiceBase.renderThread.requestRender();
    }

    /**
     * 设置Interval
     *
     * @param interval
     *          Interval大小
     */
    public void setSwapInterval(int interval) {
        WallpaperServiceBase.renderThread.setSwapInterval(interval);
    }

    // render动作control----------------------------

    /**
     * pause render
     */
    public void onPauseRendering() {
        ThemeLogger.debug("GLWallpaperService", this + "onPause");
        // Pause and resume only flip this flag, and the owner's updateRenderState is then asked to
        // act on it.
        paused = true;
        owner.updateRenderState();
    }

    /**
     * resume render
     */
    public void onResumeRendering() {
        ThemeLogger.debug("GLWallpaperService", this + "onResume");
        paused = false;
        owner.updateRenderState();
    }

    // lifecycle事件hook----------------------------

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ThemeLogger.debug("GLWallpaperService", this + "onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)");
        // 短边作为宽，长边作为高
        if(width > height) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        WallpaperServiceBase.renderThread.setSize(width, height);
        super.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        ThemeLogger.error("GLWallpaperService", this + "onSurfaceCreated(SurfaceHolder holder)");
        // The holder is kept so that onSurfaceDestroyed can tell whether the active engine owns
        // the surface being destroyed.
        this.surfaceHolder = surfaceHolder;
        // 添加到引擎列表
        WallpaperServiceBase.engines.add(this);
        // The newest surface becomes the active engine right after it is appended to the shared
        // list.
        WallpaperServiceBase.setActiveEngine(owner, this);
        owner.updateRenderState();
        super.onSurfaceCreated(surfaceHolder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        ThemeLogger.warn("GLWallpaperService", this + "onSurfaceDestroyed()");
        WallpaperServiceBase.engines.remove(this);
        // The active engine changes only when the destroyed surface belongs to it. It moves to the
        // first remaining engine in the list, or, if none remain, to null while the render thread
        // is told the surface is gone.
        if(WallpaperServiceBase.activeEngine.surfaceHolder == holder) {
            if(WallpaperServiceBase.engines.size() > 0) {
                // 取engines中第一个
                GLWallpaperEngine another = (GLWallpaperEngine) WallpaperServiceBase.engines.get(0);
                WallpaperServiceBase.setActiveEngine(owner, another);
            } else {
                WallpaperServiceBase.setActiveEngine(owner, null);
                WallpaperServiceBase.renderThread.surfaceDestroyed();
            }
        }
        // Runs in every case, so render state follows the removal even when a non-active engine
        // went away.
        owner.updateRenderState();
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible resumes rendering and becoming hidden pauses it, both before the
        // superclass sees the change.
        if(visible) {
            onResumeRendering();
        } else {
            onPauseRendering();
        }
        super.onVisibilityChanged(visible);
    }
}
