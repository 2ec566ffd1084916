package com.cmcm.advertising;

// Used to notify client after timeout
class NotifyReadyTask implements Runnable {
    final AdvertisingIdClient client;

    NotifyReadyTask(AdvertisingIdClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Releases getId waiters even if FetchIdTask is still running. ready stays true
        // afterwards.
        client.notifyReady();
    }
}
