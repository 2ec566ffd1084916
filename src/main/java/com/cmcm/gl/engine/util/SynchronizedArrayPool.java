package com.cmcm.gl.engine.util;

/**
 * ArrayPool whose acquire and release run under one private lock. This keeps the duplicate check
 * and the insert atomic together.
 */
public class SynchronizedArrayPool extends ArrayPool {

    private final Object lock = new Object();

    /**
     * Construct an array pool.
     * 
     * @param maxSize The maximum number of elements in the pool.
     * @throws IllegalArgumentException Max pool size must be &gt;0.
     */
    public SynchronizedArrayPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public Object acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(Object instance) {
        synchronized (this.lock) {
            return super.release(instance);
        }
    }
}
