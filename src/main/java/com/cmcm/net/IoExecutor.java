/*
 * Runs work on one background thread named IOThread, created by the first call that needs it and
 * kept in static fields. Each Runnable is wrapped in TimedRunnable so slow tasks get logged.
 * executeTask instead hands an AsyncTask to ThreadUtil inside a TaskRunnable, which starts the
 * task.
 */
package com.cmcm.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class IoExecutor {

	private static HandlerThread ioThread;
	
	private static Handler ioHandler = null;
	
	
	private static void ensureInitialized() {
		if (ioThread == null) {
			ioThread = new HandlerThread("IOThread");
			ioThread.start();
		}
		if (ioHandler == null) {
			ioHandler = new Handler(ioThread.getLooper());
		}
	}
	
	
	public static void executeTask(final AsyncTask task, final Object ... params) {
		ThreadUtil.post(new TaskRunnable(task, params));
	}
	
	public static void post(Runnable r) {
		ensureInitialized();
		ioHandler.post(new TimedRunnable(r));
	}

	public static void  postDelayed(Runnable r, long delay) {
		ensureInitialized();
		ioHandler.postDelayed(new TimedRunnable(r), delay);
	}

	public static void runNowOrPost(Runnable r) {
		ensureInitialized();
		Runnable tr = new TimedRunnable(r);
		// On IOThread the task runs inline at once; posting it would queue it behind work already
		// pending.
		if (isIoThread()) {
			tr.run();
		} else {
			ioHandler.post(tr);
		}
	}

	private static boolean isIoThread() {
		ensureInitialized();
		return ioHandler.getLooper() == Looper.myLooper();
	}

}
