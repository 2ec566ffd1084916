/*
 * Orders cache entries by ascending priority using subtraction, with null counted as priority 0.
 */
package com.cmcm.gl.engine.framebuffer;

import java.util.Comparator;

class PriorityComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareByPriority((CacheEntry)o1, (CacheEntry)o2);
	}

	public int compareByPriority(CacheEntry o1, CacheEntry o2) {
		return (o1 != null ? o1.priority : 0) - (o2 != null ? o2.priority : 0);
	}
}
