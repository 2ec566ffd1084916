/*
 * Runs the one-shot advertising ID fetch on a worker thread: bind the identifier service, read the
 * ID and limit flag, unbind, then publish the results to the client. Results are stored and cached
 * only when the ID is non-empty. notifyReady is called on both the bind-failure path and the
 * normal path, so waiting getId callers are released either way.
 */
package com.cmcm.advertising;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.adsdk.AdManager;
import com.cmcm.picks.internal.util.PicksUtil;

class FetchIdTask implements Runnable {
    final AdvertisingIdClient client;

    FetchIdTask(AdvertisingIdClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        Context context = AdManager.getContext();
        AdvertisingServiceConnection bindAdService = AdvertisingIdClient.bindAdService(context);
        if (bindAdService == null) {
            client.notifyReady();
            return;
        }

        String advertisingId = null;
        boolean limitAdTracking;
        try {
            IAdvertisingIdService asInterface = (IAdvertisingIdService) AdvertisingIdClient.asInterface(bindAdService.getBinder());
            advertisingId = asInterface.getId();
            limitAdTracking = asInterface.isLimitAdTrackingEnabled(false);

        } catch (Exception e) {
            // If getId succeeded but the flag call threw, the ID is still stored below, with the
            // flag set to false.
            limitAdTracking = false;
            e.printStackTrace();
        } finally {
            if (bindAdService != null) {
                try {
                    // An IllegalArgumentException from unbinding a connection that is no longer
                    // registered is ignored.
                    context.unbindService(bindAdService);
                } catch (IllegalArgumentException e) {
                }
            }
        }

        if (!TextUtils.isEmpty(advertisingId)) {
            client.advertisingId = advertisingId;
            client.limitAdTracking = limitAdTracking;
            PicksUtil.cacheAdvertisingId(client.advertisingId);
        }
        client.notifyReady();

    }
}
