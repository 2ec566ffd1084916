package com.cmcm.gl.engine.util;

/**
 * Fixed-capacity LIFO pool. acquire returns null when empty, and release returns false when full.
 */
public class ArrayPool implements Pool {

    /** The storage array for the instances. */
    private final Object[] elements;

    /** The current size of the pool. */
    private int size;

    /**
     * Construct an array pool.
     * 
     * <p>
     * The number of instances in the pool will be limited to the array capacity.
     * </p>
     * 
     * @param maxSize The maximum number of elements in the pool.
     * @throws IllegalArgumentException Max size must be &gt; 0.
     */
    public ArrayPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.elements = new Object[maxSize];
    }

    /**
     * Check if the instance already exists by checking for its reference in the array.
     * 
     * @param instance The instance to look for.
     * @return True if the instance is already in the pool.
     */
    private boolean contains(Object instance) {
        boolean result = false;
        for (int i = 0; i < this.size; i++) {
            // Identity comparison, not equals, so release costs time linear in the pool size.
            if (this.elements[i] == instance) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public Object acquire() {
        final Object result;
        if (this.size > 0) {
            final int idx = this.size - 1;
            result = this.elements[idx];
            // Clears the slot so the pool keeps no reference to objects handed out.
            this.elements[idx] = null;
            this.size--;
        }
        else {
            result = null;
        }
        return result;
    }

    @Override
    public boolean release(Object instance) {
        if (contains(instance)) {
            // Releasing an instance that is already pooled throws instead of storing it twice.
            throw new IllegalStateException("Already in the pool!");
        }
        final boolean result;
        if (this.size < this.elements.length) {
            this.elements[this.size] = instance;
            this.size++;
            result = true;
        }
        else {
            // When the pool is full the instance is not stored, and the caller keeps it.
            result = false;
        }
        return result;
    }
}
