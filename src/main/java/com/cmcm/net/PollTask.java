package com.cmcm.net;

import android.os.Handler;
import android.os.Looper;

import com.telbenex.util.ThemeLogger;

import java.util.concurrent.Callable;

/**
 * Polls a condition every {@code interval} ms on a handler until it holds or the task is finished.
 */
public class PollTask {

    volatile boolean running;
    final Callable checker;
    Handler handler;
    final long interval;

    public PollTask(Callable<Boolean> checker, long interval) {
        this.checker = checker;
        this.interval = interval;
    }

    public void start(Looper looper) {
        handler = new Handler(looper);
        running = true;
        handler.post(new CheckRunnable(this));
    }

    void finish(String reason) {
        running = false;
        handler = null;
        ThemeLogger.debug(Constants.TAG, "poll finished: " + reason);
    }
}
