package com.cmcm.gl.engine.math;

/**
 * Per-frame widget run by the c3dengine WidgetManager once its delay has counted down.
 */
public abstract class FrameTask implements Runnable {
    /** asks for frames while waiting */
    public boolean needsRender;
    /** frames to wait before running */
    public int delayFrames;
    /** where it runs: 0 main handler, 1 inline on the GL thread, 2 database thread */
    public int threadType;
}
