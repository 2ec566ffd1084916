/*
 * Wraps a Runnable to log its start and end, and warns when one run takes 200 ms or more by the
 * wall clock; with a null delegate, run does nothing.
 */
package com.cmcm.net;

import com.telbenex.util.ThemeLogger;

class TimedRunnable implements Runnable {
		private Runnable delegate;
		public TimedRunnable(Runnable delegate) {
			this.delegate = delegate;
		}
		@Override
		public void run() {
			if (delegate != null) {
                long start = System.currentTimeMillis();
                ThemeLogger.debug("IOThread task run start");
                // If the delegate throws, the exception propagates from here, so neither the end
                // log nor the warning is written.
                delegate.run();
                long end = System.currentTimeMillis();
                ThemeLogger.debug("IOThread task run end");
                if (end - start >= 200) {
                    ThemeLogger.warn("IOThread task spent exceed 200 millis");
                }
			}
		}
	}
