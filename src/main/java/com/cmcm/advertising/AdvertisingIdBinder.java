/*
 * Client proxy that calls the advertising id service through a raw binder. Each call writes the
 * service's interface token into a parcel, runs a transaction, and reads back a remote exception
 * or the result.
 */
package com.cmcm.advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy of the Play services advertising id service over its binder.
 */
class AdvertisingIdBinder implements IAdvertisingIdService {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final IBinder binder;

    AdvertisingIdBinder(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            // Rethrows an exception the service wrote into the reply before any result is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool in finally, so they are released after a failed
            // call too.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The boolean is sent as 1 or 0, and any nonzero reply reads as true.
            data.writeInt(paramBoolean ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
