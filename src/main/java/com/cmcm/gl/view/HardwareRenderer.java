/*
 * Abstract renderer contract for GL views, with every method abstract and protected. It covers the
 * surface lifecycle (initialize, updateSurface, pauseSurface, invalidate, destroy), the size
 * through setup, getWidth and getHeight, and layers through buildLayer and detachSurfaceTexture.
 * It also holds draw, which takes a view, its attach info and a HardwareDrawCallbacks pair whose
 * methods each receive the HardwareCanvas.
 */
package com.cmcm.gl.view;

import android.graphics.Rect;
import android.view.Surface;

import com.cmcm.gl.engine.render2.RenderNode;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Renderer contract of the view root: GLViewRootImpl hands it the view tree to draw.
 */
public abstract class HardwareRenderer {

    public interface HardwareDrawCallbacks {
        void onHardwarePreDraw(HardwareCanvas canvas);

        void onHardwarePostDraw(HardwareCanvas canvas);
    }

    protected abstract void buildLayer(RenderNode node);

    protected abstract void destroy();

    protected abstract void destroyHardwareResources(GLView view);

    protected abstract void detachSurfaceTexture(long hardwareLayer);

    protected abstract void draw(GLView view, GLView.AttachInfo attachInfo, HardwareDrawCallbacks callbacks);

    protected abstract void dumpGfxInfo(PrintWriter writer, FileDescriptor fd);

    protected abstract void fence();

    protected abstract int getHeight();

    protected abstract int getWidth();

    protected abstract boolean initialize(Surface surface);

    protected abstract void invalidate(Surface surface);

    protected abstract void invalidateRoot();

    protected abstract boolean loadSystemProperties();

    protected abstract void notifyFramePending();

    protected abstract boolean pauseSurface(Surface surface);

    protected abstract void setName(String name);

    protected abstract void setOpaque(boolean opaque);

    protected abstract void setup(int width, int height, Rect surfaceInsets);

    protected abstract void stopDrawing();

    protected abstract void updateSurface(Surface surface);
}
