package com.engine.parser.core;

import android.util.SparseArray;

/**
 * Keyed tasks run on the GL thread at the start of the next frame; posting again under the
 * same id replaces the waiting task.
 */
public class TaskScheduler {

    private final SparseArray<Runnable> tasks = new SparseArray<Runnable>();

    public synchronized void post(int id, Runnable task) {
        tasks.put(id, task);
    }

    public synchronized void remove(int id) {
        tasks.remove(id);
    }

    /** Runs the waiting tasks (a task may remove itself or post again). */
    void runPending() {
        Runnable[] pending;
        synchronized (this) {
            pending = new Runnable[tasks.size()];
            for (int i = 0; i < pending.length; i++) {
                pending[i] = tasks.valueAt(i);
            }
        }
        for (Runnable task : pending) {
            task.run();
        }
    }

    synchronized void clear() {
        tasks.clear();
    }
}
