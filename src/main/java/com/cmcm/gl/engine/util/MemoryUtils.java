package com.cmcm.gl.engine.util;

public class MemoryUtils {

    /**
     * Converts a memory size in bytes to megabytes
     * 
     * @param sizeInBytes Memory size in bytes
     * @return float representing memory size in megabytes
     */
    public static float toMegabytes(int sizeInBytes) {

        // For example, 1,000,000 bytes is 0.9537 MB, and rounding to one decimal gives 1.0.
        float sizeInMegabytes = sizeInBytes / 1024.0f / 1024.0f;

        // Round the number to 1 decimal place
        return (float) Math.round(sizeInMegabytes * 10) / 10;
    }

}
