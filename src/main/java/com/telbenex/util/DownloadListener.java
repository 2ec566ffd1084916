/*
 * Callbacks that a download loop polls for progress, cancellation and completion.
 */
package com.telbenex.util;

public interface DownloadListener {
    public void onProgress(int current, int total);

    public boolean isCancelled();

    public void onComplete();
}
