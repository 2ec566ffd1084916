/*
 * File-system helpers: one reports the free bytes on the volume that holds a directory, using
 * StatFs; the other deletes the entries of a directory whose last-modified time is older than a
 * given age.
 */
package com.cmcm.net;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

// Attention !! Some methods here do IO Operation
public class StorageUtils {

    @SuppressWarnings("deprecation")
    public static long getAvailableBytes(File fileDir) {
        try {
            StatFs stats = new StatFs(fileDir.getAbsolutePath());
            long blockSize;
            long blockCount;
            // The long getters exist from API 18 on; older releases use the int versions, which
            // are widened to long before the multiply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stats.getBlockSizeLong();
                blockCount = stats.getAvailableBlocksLong();
            } else {
                blockSize = stats.getBlockSize();
                blockCount = stats.getAvailableBlocks();
            }
            // For example, 4096-byte blocks with 1000 available give 4,096,000 bytes.
            return blockSize * blockCount;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // An IllegalArgumentException from StatFs is reported as zero bytes.
        return 0;
    }

    public static void deleteFilesOlderThan(File dir, long expires) {
        if (dir != null && dir.exists() && !dir.isFile()) {
            File[] expiredFiles = dir.listFiles();
            if (expiredFiles != null) {
                for (File f : expiredFiles) {
                    // expires is an age in milliseconds, e.g. 86400000 removes entries last
                    // modified over a day ago; delete leaves a non-empty subdirectory in place.
                    long elapsed = System.currentTimeMillis() - f.lastModified();
                    if (elapsed > expires) {
                        f.delete();
                    }
                }
            }
        }
    }
}
