/*
 * Client side of the interface: it packs registerCallback into a Parcel and sends it over the
 * remote IBinder to a LiveWallpaperAidlStub.
 */
package com.telbenex.launcher.livewallpaper.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class LiveWallpaperAidlProxy implements LiveWallpaperAidl {
    private IBinder remote;

    LiveWallpaperAidlProxy(IBinder remote) {
        this.remote = remote;
    }

    public String getInterfaceDescriptor() {
        return "com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperAidlInterface";
    }

    @Override
    public void registerCallback(String pkgName, LiveWallpaperCallback callback)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token must match the stub's DESCRIPTOR, or enforceInterface on the receiving
            // side rejects the call.
            _data.writeInterfaceToken(getInterfaceDescriptor());
            _data.writeString(pkgName);
            // A null callback is written as a null binder, which the stub's asInterface turns back
            // into null.
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            // Flag 0 makes the call synchronous, so readException can rethrow any exception the
            // remote side reported.
            remote.transact(LiveWallpaperAidlStub.TRANSACTION_registerCallback, _data, _reply, 0);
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
