package com.cmcm.gl.engine.util;

/**
 * Acquire and release contract. ArrayPool returns null from acquire when it is empty.
 */
public interface Pool {

    /**
     * Acquire an Object.
     * 
     * @return An Object.
     */
    public Object acquire();

    /**
     * Release an instance to the pool.
     * 
     * @param instance The instance to release.
     * @return Success or failure.
     */
    public boolean release(Object instance);

}
