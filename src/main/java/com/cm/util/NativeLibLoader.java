/*
 * Singleton that loads a native library either through a NativeLibHandle or, when tryLoad returns
 * false, through System.loadLibrary. It has no locking of its own; NativeInitializer calls it
 * while holding its lock.
 */
package com.cm.util;

public class NativeLibLoader {
    private static NativeLibLoader instance = new NativeLibLoader();
    private NativeLibHandle handle = null;
    private boolean loading = false;

    public static NativeLibLoader getInstance() {
        return instance;
    }

    public void load(String name) {
        // Once a load has finished, a repeat call returns early if System.loadLibrary was used
        // (handle is null) or if the kept handle still reports valid. An invalid handle leads to a
        // fresh load.
        if (loading && (handle == null || handle.isValid())) {
            return;
        }
        loading = false;
        boolean loaded = true;
        handle = new NativeLibHandle(name);
        if (!handle.tryLoad()) {
            System.loadLibrary(name);
        } else {
            loaded = false;
        }
        loading = true;
        handle.finish();
        // the handle is only kept when it did the loading itself
        if (loaded) {
            handle = null;
        }
    }
}
