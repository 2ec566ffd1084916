package com.cm.util;

import com.telbenex.util.ThemeLogger;

/**
 * One attempt to load the native library lib&lt;name&gt;.so.
 */
public class NativeLibHandle {
    private static final String TAG = "NativeLibHandle";
    private final String name;
    private boolean valid = false;

    public NativeLibHandle(String name) {
        this.name = name;
    }

    /**
     * @return whether the library was loaded through this handle
     */
    public boolean isValid() {
        return valid;
    }

    public boolean tryLoad() {
        try {
            System.loadLibrary(name);
            valid = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            ThemeLogger.warn(TAG, "cannot load " + System.mapLibraryName(name) + ": " + e);
            valid = false;
        }
        return valid;
    }

    /**
     * Ends the attempt; reports a library the handle loaded.
     */
    public void finish() {
        if (valid) {
            ThemeLogger.debug(TAG, "loaded " + System.mapLibraryName(name));
        }
    }
}
