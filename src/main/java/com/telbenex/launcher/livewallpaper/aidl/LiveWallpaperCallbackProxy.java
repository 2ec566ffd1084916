package com.telbenex.launcher.livewallpaper.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the callback: it packs onStatusChanged into a Parcel and sends it synchronously
 * over the remote binder to a LiveWallpaperCallbackStub.
 */
class LiveWallpaperCallbackProxy implements LiveWallpaperCallback {
    private IBinder remote;

    LiveWallpaperCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    public String getInterfaceDescriptor() {
        return "com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback";
    }

    @Override
    public void onStatusChanged(int status) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Must equal the stub's DESCRIPTOR, or its enforceInterface rejects the call.
            _data.writeInterfaceToken(getInterfaceDescriptor());
            _data.writeInt(status);
            remote.transact(LiveWallpaperCallbackStub.TRANSACTION_onStatusChanged, _data, _reply, 0);
            // Rethrows any exception that the receiving onStatusChanged reported through
            // writeException.
            _reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
