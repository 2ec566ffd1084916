/*
 * When the delayed post fires, it drops the task's widgetMap entry and queues the original task
 * for the next updateWidgets drain.
 */
package com.cmcm.gl.engine.c3dengine.view;

class DelayedRunnable implements Runnable {
    final Runnable task;
    final WidgetManager manager;

    DelayedRunnable(WidgetManager manager, Runnable task) {
        this.manager = manager;
        this.task = task;
    }

    public void run() {
        manager.widgetMap.remove(task);
        manager.postToRunnables(task);
    }
}
