/*
 * Schedules work for the engine's frame loop. Runnables and tasks are queued under one lock, and
 * each post calls requestRender. updateWidgets drains the runnable queue, counts down each
 * registered FrameTask and dispatches those whose delay has run out, then applies deferred add and
 * remove requests and advances Tweener. Delayed posts go through the engine Handler wrapped in a
 * DelayedRunnable, and a HandlerThread serves the database posts.
 */
package com.cmcm.gl.engine.c3dengine.view;

import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.gl.engine.c3dengine.tween.Tweener;
import com.cmcm.gl.engine.math.FrameTask;
import com.cmcm.gl.engine.shader.ShaderHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class WidgetManager {
    /**
     * Static, so it is shared by every WidgetManager. It holds add and remove requests made while
     * a pass runs, so the widgets Vector is not changed during its Enumeration.
     */
    private static ArrayList pendingWidgets = new ArrayList();

    private BaseEngine engine;
    private ArrayList runnableQueue;
    private ArrayList taskQueue;
    /**
     * Guards runnableQueue and taskQueue. Tasks run while the lock is held, so a post from another
     * thread waits until the running task returns.
     */
    private Object lock;

    private final Handler mainHandler;
    private Handler dbHandler;
    private HandlerThread dbThread;

    /**
     * Maps each task given to postDelayedOnMainThread to its DelayedRunnable wrapper, so cancel
     * can find the wrapper to remove.
     */
    HashMap widgetMap = new HashMap();

    /**
     * True while runTasks or updateWidgets is looping; addWidget and removeWidget defer their
     * change to pendingWidgets in that time.
     */
    private boolean running = false;
    private Vector widgets = new Vector();

    public WidgetManager(BaseEngine engine) {
        this.engine = engine;

        runnableQueue = new ArrayList();
        taskQueue = new ArrayList();
        lock = new Object();

        // Background looper used by postToDb, postDelayedToDb and widgets with threadType 2.
        dbThread = new HandlerThread("WidgetManager Database Operating");
        dbThread.start();
        dbHandler = new Handler(dbThread.getLooper());

        mainHandler = new Handler();
    }

    public void runTasks() {
        running = true;

        while (true) {
            synchronized (lock) {
                if (!taskQueue.isEmpty()) {
                    // The task is removed before it runs, and the lock is reentrant, so a task
                    // posted from inside a task runs in this same drain.
                    Runnable task = (Runnable) taskQueue.remove(0);
                    task.run();
                } else {
                    break;
                }
            }
        }

        running = false;

        return;
    }

    /**
     * While a pass runs, the add is deferred; either way a render is requested when needsRender is
     * set.
     */
    public void addWidget(final FrameTask widget) {
        if (running) {
            pendingWidgets.add(new WidgetTask(this, widget, true));
        } else {
            widgets.addElement(widget);
        }

        if (widget.needsRender) {
            engine.requestRender();
        }
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed2(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public void updateWidgets() {
        running = true;

        // drain runnables
        while (true) {
            synchronized (lock) {
                if (!runnableQueue.isEmpty()) {
                    // A runnable queued during the drain on this thread runs in this same pass,
                    // because the lock is reentrant.
                    Runnable task = (Runnable) runnableQueue.remove(0);
                    task.run();
                } else {
                    break;
                }
            }
        }

        ShaderHelper.assertGlError("");

        // drain widgets for renewing
        if (widgets.size() > 0) {
            Enumeration e = widgets.elements();
            while (e.hasMoreElements()) {
                FrameTask curWidget = (FrameTask) e.nextElement();
                // Countdown example: delayFrames 3 becomes 2 and then 1 on the first two passes,
                // and 0 on the third pass, when the widget fires.
                curWidget.delayFrames--;
                if (curWidget.delayFrames < 1) {
                    // A widget that fires is removed after the pass, so it runs once for each
                    // addWidget call.
                    pendingWidgets.add(new WidgetTask(this, curWidget, false));
                    // 0: main handler, 1: inline on this thread, 2: database thread
                    switch (curWidget.threadType) {
                    // A threadType other than 0, 1 or 2 runs nothing, but the widget is still
                    // removed.
                    case 0:
                        post((Runnable) curWidget);
                        break;
                    case 1:
                        curWidget.run();
                        break;
                    case 2:
                        postToDb((Runnable) curWidget);
                        break;
                    }
                } else if (curWidget.needsRender) {
                    // Widgets still counting down request another frame if they need rendering.
                    engine.requestRender();
                }
            }
        }

        // Cleared before pendingWidgets is applied, so requests made from here on change widgets
        // directly.
        running = false;

        // Requests apply in the order they were made, so an add followed by a remove of the same
        // widget leaves it out.
        for (int i = 0; i < pendingWidgets.size(); i++) {
            WidgetTask task = (WidgetTask) pendingWidgets.get(i);
            if (task != null) {
                if (task.add) {
                    widgets.addElement(task.widget);
                } else {
                    widgets.removeElement(task.widget);
                }
            }
        }
        pendingWidgets.clear();

        ShaderHelper.assertGlError("");

        // update animations
        Tweener.updateAll();
    }

    public void removeWidget(final FrameTask widget) {
        if (running) {
            pendingWidgets.add(new WidgetTask(this, widget, false));
        } else {
            widgets.removeElement(widget);
        }
    }

    public void postOnMainThread(final Runnable task) {
        postToRunnables(task);
    }

    /**
     * The wrapper is what gets posted; task itself reaches runnableQueue only when the delay
     * elapses, and cancel(task) looks up this wrapper.
     */
    public void postDelayedOnMainThread(final Runnable task, final long delayMillis) {
        Runnable wrappedTask = new DelayedRunnable(this, task);
        widgetMap.put(task, wrappedTask);
        engine.getHandler().postDelayed(wrappedTask, delayMillis);
    }

    /**
     * A null task is ignored, and requestRender is called while the lock is held.
     */
    public void postToTasks(Runnable task) {
        if (task != null) {
            synchronized (lock) {
                taskQueue.add(task);
                engine.requestRender();
            }
        }
    }

    public void postDelayedToDb(final Runnable task, final long delayMillis) {
        dbHandler.postDelayed(task, delayMillis);
    }

    public void postToRunnables(Runnable runnable) {
        if (runnable != null) {
            synchronized (lock) {
                runnableQueue.add(runnable);
                engine.requestRender();
            }
        }
    }

    public void postToDb(final Runnable task) {
        dbHandler.post(task);
    }

    public void cancelMainThread(Runnable task) {
        engine.getHandler().removeCallbacks(task);
    }

    /**
     * Tries the pending delayed wrapper first. A task with no wrapper, including one whose delay
     * has already fired, is removed from runnableQueue if it is still queued.
     */
    public void cancel(Runnable task) {
        if (task != null) {
            Runnable t = (Runnable) widgetMap.get(task);
            if (t != null) {
                widgetMap.remove(task);
                engine.getHandler().removeCallbacks(t);
            } else {
                synchronized (lock) {
                    runnableQueue.remove(task);
                }
            }
        }
    }

    public void cancelDb(final Runnable task) {
        dbHandler.removeCallbacks(task);
    }
}
