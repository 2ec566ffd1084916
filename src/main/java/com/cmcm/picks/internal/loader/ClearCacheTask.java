/*
 * Runnable that empties the item store entry for one page loader's key, with any exception
 * swallowed so the background executor thread never sees a failure.
 */
package com.cmcm.picks.internal.loader;

class ClearCacheTask implements Runnable {

    final PageLoadTask task;

    ClearCacheTask(PageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            ItemStore.getInstance().clear(task.getKey());
        } catch (Exception ignored) {
        }
    }
}
