package com.cmcm.advertising;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the binder of the advertising id service to the one thread waiting in {@link #getBinder()}.
 */
class AdvertisingServiceConnection implements ServiceConnection {

    private boolean used = false;
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

    AdvertisingServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            queue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    // blocks until the service is connected
    IBinder getBinder() throws InterruptedException {
        if (used) {
            throw new IllegalStateException("binder already taken");
        }
        used = true;
        return queue.take();
    }
}
