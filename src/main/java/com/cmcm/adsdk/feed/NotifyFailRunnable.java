/*
 * Runnable that calls the queue listener's onFailed, if a listener is set when it runs.
 */
package com.cmcm.adsdk.feed;

class NotifyFailRunnable implements Runnable
{
    final AdQueue owner;

    NotifyFailRunnable(AdQueue paramAdQueue)
    {
        this.owner = paramAdQueue;
    }

    @Override
    public void run()
    {
        if (this.owner.listener != null)
            this.owner.listener.onFailed();
    }
}
