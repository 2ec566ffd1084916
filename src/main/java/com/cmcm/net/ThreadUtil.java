/*
 * Runs work on one background HandlerThread that is started lazily and shared by the whole SDK.
 * Each post, postDelayed and callAndWait first calls prepare, so the thread and its handler exist
 * before they are used. callAndWait also blocks the caller until the result is ready.
 */
package com.cmcm.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The SDK's own handler thread, off the UI thread.
 */
public class ThreadUtil {

    private static HandlerThread sdkThread;
    private static Handler sdkHandler;

    /**
     * Synchronized so that concurrent first calls start only one thread; later calls find
     * sdkThread already set and do nothing.
     */
    public static synchronized void prepare() {
        if (sdkThread == null) {
            sdkThread = new HandlerThread("AdSdkThread");
            sdkThread.start();
            sdkHandler = new Handler(sdkThread.getLooper());
        }
    }

    public static synchronized boolean isEnabled() {
        return sdkHandler != null;
    }

    public static void post(Runnable r) {
        prepare();
        sdkHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        prepare();
        sdkHandler.postDelayed(r, delay);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the callable on the SDK thread and waits for its result; runs it inline when already there.
     */
    public static Object callAndWait(Callable callable) {
        prepare();
        try {
            // Running inline is required here: if the SDK thread posted to its own queue and then
            // blocked in get, it would wait on itself forever.
            if (Looper.myLooper() == sdkThread.getLooper()) {
                return callable.call();
            }
            FutureTask task = new FutureTask(callable);
            sdkHandler.post(task);
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
