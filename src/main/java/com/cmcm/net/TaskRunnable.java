/*
 * Starts an AsyncTask with its stored params when run: on the shared thread pool from Honeycomb
 * on, through execute before that. Any throwable is swallowed, including the one thrown when the
 * task has already started.
 */
package com.cmcm.net;

import android.os.AsyncTask;
import android.os.Build;

final class TaskRunnable implements Runnable {

		final AsyncTask task;
		final Object[] params;

		TaskRunnable(AsyncTask task, Object[] params) {
			this.task = task;
			this.params = params;
		}

		@Override
		public void run() {
            try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				} else {
					task.execute(params);
				}
			} catch (Throwable ignore) {

			}
		}
	}
