package com.cmcm.gl.engine.resource;

import java.util.ArrayList;

/**
 * Queue of resources to free, filled from any thread (finalizers) and drained on the GL thread each frame.
 */
public class ResourceRegistry {
    private static final Object lock = new Object();
    private static ArrayList<Releasable> pending = new ArrayList<Releasable>();
    private static ArrayList<Releasable> draining = new ArrayList<Releasable>();

    public static void init() {
        synchronized (lock) {
            pending.clear();
        }
    }

    public static void enqueue(Releasable resource) {
        synchronized (lock) {
            pending.add(resource);
        }
    }

    /**
     * Releases everything queued so far; call on the GL thread.
     */
    public static void update() {
        synchronized (lock) {
            if (pending.isEmpty()) {
                return;
            }
            ArrayList<Releasable> swap = draining;
            draining = pending;
            pending = swap;
        }
        for (int i = 0; i < draining.size(); i++) {
            draining.get(i).release();
        }
        draining.clear();
    }
}
