package com.telbenex.util;

/**
 * One storage volume: its number, mount path and state.
 */
public class StorageVolumeInfo {
    public final int index;
    public final String path;
    public final boolean isMounted;
    public final boolean isRemovable;

    public StorageVolumeInfo(int index, String path, boolean isMounted, boolean isRemovable) {
        this.index = index;
        this.path = path;
        this.isMounted = isMounted;
        this.isRemovable = isRemovable;
    }
}
