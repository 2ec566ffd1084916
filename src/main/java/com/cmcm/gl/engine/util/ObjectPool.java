package com.cmcm.gl.engine.util;

import java.util.ArrayList;

/**
 * Unbounded LIFO pool. create supplies a new instance whenever it is empty.
 */
public abstract class ObjectPool {
	private ArrayList elements = new ArrayList();

	abstract public Object create();

	/**
	 * @param element
	 * @return true if object has been inserted into pool; false otherwise
	 */
	public boolean release(Object element) {
		// Null check
		if (element == null) {
			// Duplicates are not checked, so releasing the same object twice hands it out twice.
			throw new Error("elementPool release error");
		}

		// Insert
		elements.add(element);

		return true;
	}

	/**
	 * 一定有返回
	 * 
	 * @return instance of our object
	 */
	public Object obtain() {
		// Returns the most recently released object first.
		return elements.isEmpty() ?
				// Create a new instance of the object when pool is empty
				create() :
				// Otherwise get the last created element and return it
				elements.remove(size() - 1);
	}

	// Number of objects in pool
	public int size() {
		return elements.size();
	}
}
