/*
 * Supplies the pool with new entries whose name is empty and count zero; log is left null.
 */
package com.cmcm.gl.engine.renderer;

import com.cmcm.gl.engine.util.ObjectPool;

class CounterEntryPool extends ObjectPool {
	public CounterEntry createEntry() {
		CounterEntry entry = new CounterEntry();
		entry.name = "";
		entry.count = 0;
		return entry;
	}

	@Override
	public Object create() {
		return createEntry();
	}
}
