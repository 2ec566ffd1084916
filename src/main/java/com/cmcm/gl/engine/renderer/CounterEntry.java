/*
 * Name, count and log record that callers borrow through obtain and return by recycle to one
 * shared static pool.
 */
package com.cmcm.gl.engine.renderer;

class CounterEntry {
	private static CounterEntryPool pool = new CounterEntryPool();

	public String name;

	public int count;

	public String log;
	
	public static CounterEntry obtain() {
		return (CounterEntry) pool.obtain();
	}

	public static void recycle(CounterEntry entry) {
		pool.release(entry);
	}

}
