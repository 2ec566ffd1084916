package com.cmcm.net;

class TimedRunnable implements Runnable {
		private Runnable delegate;
		public TimedRunnable(Runnable delegate) {
			this.delegate = delegate;
		}
		@Override
		public void run() {
			if (delegate != null) {
                long start = System.currentTimeMillis();
                Logger.debug("IOThread task run start");
                delegate.run();
                long end = System.currentTimeMillis();
                Logger.debug("IOThread task run end");
                if (end - start >= 200) {
                    Logger.warn("IOThread task spent exceed 200 millis");
                }
			}
		}
	}
