/*
 * Loads the native library named by libName through NativeLibLoader until one call succeeds, using
 * double-checked locking on a volatile flag. Callers synchronize only while the flag is false. A
 * failed load leaves the flag false, so a later call tries again.
 */
package com.cm.util;

import android.util.Log;

public class NativeInitializer {
    public static final String libName = "kcmutil";
    private static Object lock = new Object();
    private static volatile boolean loaded = false;

    /**
     * Loads the native library once.
     *
     * @return whether loading succeeded in this call
     */
    public static boolean ensureLoaded(boolean isForeground) {
        boolean succ = true;
        if (!loaded) {
            synchronized (lock) {
                if (!loaded) {
                    try {
                        NativeLibLoader.getInstance().load(libName);
                    } catch (Exception e) {
                        succ = false;
                    } catch (Error e) {
                        // Errors such as UnsatisfiedLinkError are logged at debug level;
                        // Exceptions are dropped without logging.
                        Log.d("", "", e);
                        succ = false;
                    }
                    loaded = succ;

                }
            }
        }
        // succ stays true when the flag was already set, so every call after a successful load
        // also returns true.
        return succ;
    }
}
