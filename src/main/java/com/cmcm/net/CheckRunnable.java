/*
 * Polls the owning task's checker while the task runs, finishing it once the checker returns true
 * and otherwise re-posting itself after the task's interval.
 */
package com.cmcm.net;

class CheckRunnable implements Runnable {

	final PollTask owner;
	
	CheckRunnable(PollTask task) {
		owner = task;
	}
	
	  @Override
	  public void run()
	  {
	    if (owner.running) {
	    	try {
			    if (((Boolean)owner.checker.call()).booleanValue()) {
			      owner.finish("check over");
			    } else if (owner.handler != null) {
			      owner.handler.postDelayed(this, owner.interval);
			    }
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	  }
}
