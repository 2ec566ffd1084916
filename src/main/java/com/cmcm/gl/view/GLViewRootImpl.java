/*
 * Turns tree requests into frames: requestLayout, invalidate and invalidateChild all end in
 * scheduleTraversals, which lets only one traversal be pending by posting, through a main-thread
 * Handler, a Choreographer frame callback. That frame runs doTraversal, which measures and lays
 * out the host at the surface size when layout was asked for or the size changed, notifies
 * global-layout listeners and then passes the host to the renderer. setView must come first, or
 * traversals do nothing. The size can arrive from the GL thread, so the size and the scheduled
 * flag are guarded by this object's lock.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.SurfaceView;
import android.view.View;

/**
 * Top of a GL view tree: schedules traversals on the main thread's Choreographer, measures and
 * lays the tree out to the surface size, then hands it to the HardwareRenderer.
 */
public class GLViewRootImpl implements GLViewParent, HardwareRenderer.HardwareDrawCallbacks {
    private final HardwareRenderer mRenderer;
    private final SurfaceView mSurfaceView;
    /**
     * A single AttachInfo for the whole tree, handed to the host in setView.
     */
    private final GLView.AttachInfo mAttachInfo = new GLView.AttachInfo();
    /**
     * Posting to the main looper means the frame callback is registered with the main thread's
     * Choreographer, whichever thread asked.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GLView mView;
    /**
     * The surface size from onWinFramwSizeChange, 0 until that first arrives.
     */
    private int mWidth;
    private int mHeight;
    /**
     * The size used by the last layout; a different size forces a new layout.
     */
    private int mLaidOutWidth;
    private int mLaidOutHeight;
    private boolean mLayoutRequested;
    /**
     * Coalesces requests: while it is set, further requests post nothing.
     */
    private boolean mTraversalScheduled;

    private final Choreographer.FrameCallback mTraversalCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            doTraversal();
        }
    };

    private final Runnable mScheduleRunnable = new Runnable() {
        @Override
        public void run() {
            Choreographer.getInstance().postFrameCallback(mTraversalCallback);
        }
    };

    public GLViewRootImpl(Context context, Object display, HardwareRenderer renderer, SurfaceView surfaceView) {
        mRenderer = renderer;
        mSurfaceView = surfaceView;
    }

    public void setView(GLView view, Object attrs, Object panelParentView) {
        mView = view;
        // The parent is assigned first, so the host's requests reach this root, and the host is
        // attached before requestLayout so merged listeners hear the first layout.
        view.assignParent(this);
        view.dispatchAttachedToWindow(mAttachInfo);
        requestLayout();
        view.invalidate();
    }

    public GLView getView() {
        return mView;
    }

    public GLView.AttachInfo getAttachInfo() {
        return mAttachInfo;
    }

    public void dispatchDetachedFromWindow() {
        if (mView != null) {
            mView.dispatchDetachedFromWindow();
            mView.assignParent(null);
            mView = null;
        }
        // Cancels a pending frame, so no traversal runs after the host is gone.
        unscheduleTraversals();
    }

    /**
     * A new frame of the tree, also asked by the renderer and the 3D engine.
     */
    public void invalidate() {
        scheduleTraversals();
    }

    @Override
    public void invalidateChild(GLView child) {
        scheduleTraversals();
    }

    @Override
    public void requestLayout() {
        mLayoutRequested = true;
        scheduleTraversals();
    }

    // called from the GL thread when the surface got its size
    public void onWinFramwSizeChange(int width, int height) {
        // Written from the GL thread and read on the main thread in performTraversals, hence the
        // lock.
        synchronized (this) {
            mWidth = width;
            mHeight = height;
        }
        requestLayout();
    }

    private void scheduleTraversals() {
        synchronized (this) {
            if (mTraversalScheduled) {
                return;
            }
            mTraversalScheduled = true;
        }
        // Posted outside the lock; the flag already ensures that only one post is pending.
        mHandler.post(mScheduleRunnable);
    }

    public void unscheduleTraversals() {
        synchronized (this) {
            mTraversalScheduled = false;
        }
        mHandler.removeCallbacks(mScheduleRunnable);
        // Choreographer.getInstance() is per thread, so the frame callback can be removed only
        // from the main thread; elsewhere doTraversal's flag check stops it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Choreographer.getInstance().removeFrameCallback(mTraversalCallback);
        }
    }

    void doTraversal() {
        synchronized (this) {
            // A callback that was already queued when unscheduleTraversals cleared the flag does
            // nothing.
            if (!mTraversalScheduled) {
                return;
            }
            // Cleared before the work, so a request raised during the traversal schedules the next
            // frame.
            mTraversalScheduled = false;
        }
        performTraversals();
    }

    private void performTraversals() {
        GLView host = mView;
        if (host == null) {
            return;
        }
        int width;
        int height;
        synchronized (this) {
            // Until the surface size arrives, the SurfaceView's own size is used.
            width = mWidth > 0 ? mWidth : mSurfaceView.getWidth();
            height = mHeight > 0 ? mHeight : mSurfaceView.getHeight();
        }
        // Without a usable size the whole frame is skipped, drawing included.
        if (width <= 0 || height <= 0) {
            return;
        }
        // For example, if the host only invalidated and the size is unchanged at 1080x1920, layout
        // is skipped and only drawing runs.
        if (mLayoutRequested || host.mLayoutRequested || width != mLaidOutWidth || height != mLaidOutHeight) {
            mLayoutRequested = false;
            // EXACTLY specs make the host fill the surface.
            host.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            host.layout(0, 0, host.getMeasuredWidth(), host.getMeasuredHeight());
            mLaidOutWidth = width;
            mLaidOutHeight = height;
            // Runs after layout, so listeners see the new positions.
            mAttachInfo.mTreeObserver.dispatchOnGlobalLayout();
        }
        // Drawing happens on every traversal, whether or not layout ran.
        mRenderer.draw(host, mAttachInfo, this);
    }

    // where the surface, and so the tree's origin, lies on the screen
    void getSurfaceLocation(int[] location) {
        mSurfaceView.getLocationOnScreen(location);
    }

    @Override
    public void onHardwarePreDraw(HardwareCanvas canvas) {
    }

    @Override
    public void onHardwarePostDraw(HardwareCanvas canvas) {
    }
}
