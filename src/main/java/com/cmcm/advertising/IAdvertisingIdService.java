/*
 * Binder interface for the identifier service, giving the advertising ID and the ad-tracking limit
 * flag.
 */
package com.cmcm.advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAdvertisingIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException;
}
