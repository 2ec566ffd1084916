/*
 * Runs one GL thread that callers steer through synchronized setters: surfaceCreated, setSize,
 * onResume, requestRender and queueEvent change shared flags under lock and wake the loop in
 * guardedRun. The loop waits until it has an event to run, a surface to drop or a frame to draw,
 * copies the state it needs, then does all EGL and renderer work outside the lock. ensureContext
 * builds the display, config and context lazily before the first frame. surfaceDestroyed and
 * requestExitAndWait block their caller until the thread has released its surface or exited, and
 * the finally block in run tears EGL down on every exit path.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.telbenex.util.ThemeLogger;

import java.util.ArrayList;

/**
 * The GL thread shared by the wallpaper engines (GLSurfaceView's GLThread and EglHelper on EGL14):
 * it owns the EGL context, makes a window surface on the active engine's SurfaceHolder, runs the
 * queued events and draws a frame whenever one is requested (render when dirty), then swaps.
 */
public class RenderThread extends Thread {
    private static final String TAG = "RenderThread";

    private final GLSurfaceView.Renderer renderer;
    private final ColorConfig colorConfig;
    private final EglConfigChooser contextFactory;
    private final ContextFactory surfaceFactory;
    /** wraps a GL10 object; EGL14 hands the renderer none, so nothing to wrap */
    private final GlWrapper glWrapper;
    private final int eglVersion;

    private final Object lock = new Object();
    private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

    // state shared with the callers, guarded by lock
    private boolean exitRequested;
    private boolean exited;
    /**
     * The thread starts paused with a render already pending, so the first frame is drawn once a
     * holder, a non-zero size and onResume have all arrived.
     */
    private boolean paused = true;
    private SurfaceHolder holder;
    /**
     * Set when a new holder replaced a previous one; the loop then destroys the old window surface
     * before drawing again.
     */
    private boolean surfaceSwitched;
    private int width;
    private int height;
    private boolean sizeChanged = true;
    private boolean renderRequested = true;
    /**
     * -1 means no interval was set; the loop calls eglSwapInterval only for a value of 0 or more.
     */
    private int swapInterval = -1;
    private boolean swapIntervalChanged;
    private int renderedFrames;

    // EGL state, used on this thread only
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig eglConfig;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    /**
     * volatile because surfaceDestroyed reads it on the caller's thread while waiting for this
     * thread to reset it.
     */
    private volatile EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public RenderThread(GLSurfaceView.Renderer renderer, ColorConfig colorConfig,
                        EglConfigChooser contextFactory, ContextFactory surfaceFactory,
                        GlWrapper glWrapper, int eglVersion) {
        super("GLWallpaperRenderThread");
        this.renderer = renderer;
        this.colorConfig = colorConfig;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
        this.eglVersion = eglVersion;
    }

    @Override
    public void run() {
        try {
            guardedRun();
        } catch (InterruptedException e) {
            // exit
        } finally {
            // Reached after a normal return, an interrupt or an exception from EGL or the
            // renderer, so the surface is released before the context and display.
            destroySurface();
            destroyContext();
            synchronized (lock) {
                exited = true;
                lock.notifyAll();
            }
        }
    }

    private void guardedRun() throws InterruptedException {
        while (true) {
            Runnable event = null;
            boolean dropSurface = false;
            boolean resized = false;
            int w;
            int h;
            SurfaceHolder target;
            int interval = -1;
            synchronized (lock) {
                while (true) {
                    // Exit is checked first, so queued events and pending frames are dropped once
                    // an exit is requested.
                    if (exitRequested) {
                        return;
                    }
                    // Events come before surface changes and frames; only one is taken per pass,
                    // so exit is rechecked between events.
                    if (!eventQueue.isEmpty()) {
                        event = eventQueue.remove(0);
                        break;
                    }
                    if (surfaceSwitched || holder == null) {
                        surfaceSwitched = false;
                        dropSurface = true;
                        break;
                    }
                    // Clearing renderRequested before the draw means a request made during the
                    // draw leads to exactly one more frame.
                    if (!paused && width > 0 && height > 0 && renderRequested) {
                        renderRequested = false;
                        resized = sizeChanged;
                        sizeChanged = false;
                        // Several setSwapInterval calls before a frame collapse into a single
                        // eglSwapInterval call with the latest value.
                        if (swapIntervalChanged) {
                            swapIntervalChanged = false;
                            interval = swapInterval;
                        }
                        break;
                    }
                    lock.wait();
                }
                // Size and holder are copied under the lock so the EGL work below sees one
                // consistent set, even if a caller changes them meanwhile.
                w = width;
                h = height;
                target = holder;
            }

            if (event != null) {
                // The event runs without the lock held, so it may call these setters without
                // deadlocking.
                event.run();
                continue;
            }
            if (dropSurface) {
                // the old window is gone or replaced: the next frame makes a surface on the new one
                destroySurface();
                // sizeChanged forces onSurfaceChanged on the next surface, and notifyAll releases
                // a caller in surfaceDestroyed, which now sees EGL_NO_SURFACE.
                synchronized (lock) {
                    sizeChanged = true;
                    lock.notifyAll();
                    if (holder == null) {
                        lock.wait();
                    }
                }
                continue;
            }

            boolean contextCreated = ensureContext();
            if (eglSurface == EGL14.EGL_NO_SURFACE) {
                eglSurface = surfaceFactory.createWindowSurface(eglDisplay, eglConfig, target);
                resized = true;
            }
            if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                ThemeLogger.warn(TAG, "eglMakeCurrent failed: " + EGL14.eglGetError());
            }
            if (interval >= 0) {
                EGL14.eglSwapInterval(eglDisplay, interval);
            }
            if (contextCreated) {
                // The GL10 arguments are null because EGL14 supplies no GL10 object.
                renderer.onSurfaceCreated(null, null);
            }
            // A new context also gets onSurfaceChanged, so the renderer sees the current size,
            // e.g. w = 1080 and h = 1920, after its GL state was rebuilt.
            if (resized || contextCreated) {
                renderer.onSurfaceChanged(null, w, h);
            }
            renderer.onDrawFrame(null);
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            synchronized (lock) {
                renderedFrames++;
                lock.notifyAll();
            }
        }
    }

    /**
     * Creates display, config and context on first use; true when a new context was made.
     */
    private boolean ensureContext() {
        // An existing context is kept across surface drops and holder switches; only a new context
        // triggers onSurfaceCreated.
        if (eglContext != EGL14.EGL_NO_CONTEXT) {
            return false;
        }
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                throw new RuntimeException("eglInitialize failed");
            }
        }
        eglConfig = colorConfig.chooseConfig(eglDisplay);
        eglContext = contextFactory.createContext(eglDisplay, eglConfig, eglVersion);
        // A null result is normalised to EGL_NO_CONTEXT so later checks need only that one
        // comparison; the exception then ends the thread through the finally block in run.
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            eglContext = EGL14.EGL_NO_CONTEXT;
            throw new RuntimeException("createContext failed: " + EGL14.eglGetError());
        }
        return true;
    }

    private void destroySurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            // The surface is unbound before it is destroyed, which also unbinds the context; the
            // context survives, and the next frame binds it to the new surface.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(eglDisplay, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    private void destroyContext() {
        if (eglContext != EGL14.EGL_NO_CONTEXT) {
            contextFactory.destroyContext(eglDisplay, eglContext);
            eglContext = EGL14.EGL_NO_CONTEXT;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglTerminate(eglDisplay);
            eglDisplay = EGL14.EGL_NO_DISPLAY;
        }
    }

    /**
     * Draws into the given holder's window from the next frame on (no-op for the current one).
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        synchronized (lock) {
            if (holder != surfaceHolder) {
                // A switch counts only when a previous holder existed, because the first holder
                // has no surface to drop; passing the current holder again changes nothing.
                surfaceSwitched = holder != null;
                holder = surfaceHolder;
                sizeChanged = true;
                renderRequested = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * The window is going away: returns once the thread let go of its surface.
     */
    public void surfaceDestroyed() {
        synchronized (lock) {
            holder = null;
            lock.notifyAll();
            // Waits in 100 ms slices until the loop has destroyed the surface, skipping the wait
            // on the render thread itself, after exit, or once the thread is dead; an interrupt
            // restores the flag and returns early.
            while (eglSurface != EGL14.EGL_NO_SURFACE && !exited && isAlive()
                    && Thread.currentThread() != this) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void onPause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (lock) {
            paused = false;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    public void setSize(int w, int h) {
        synchronized (lock) {
            // A repeated size is ignored: it neither triggers onSurfaceChanged nor requests a
            // frame.
            if (w != width || h != height) {
                width = w;
                height = h;
                sizeChanged = true;
                renderRequested = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Frames the swap waits for (eglSwapInterval; 0 = no vsync wait), applied with the next frame.
     */
    public void setSwapInterval(int interval) {
        synchronized (lock) {
            swapInterval = interval;
            swapIntervalChanged = true;
        }
    }

    public void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Runs r on the render thread before the next frame.
     */
    public void queueEvent(Runnable r) {
        synchronized (lock) {
            eventQueue.add(r);
            lock.notifyAll();
        }
    }

    public int getRenderedFrames() {
        synchronized (lock) {
            return renderedFrames;
        }
    }

    /**
     * Stops the thread, releasing its EGL surface and context, and waits for it.
     */
    public void requestExitAndWait() {
        synchronized (lock) {
            exitRequested = true;
            lock.notifyAll();
            // Same bounded wait as surfaceDestroyed; when called on the render thread itself it
            // only sets the flag.
            while (!exited && isAlive() && Thread.currentThread() != this) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
