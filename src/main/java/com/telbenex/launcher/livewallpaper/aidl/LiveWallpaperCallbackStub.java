package com.telbenex.launcher.livewallpaper.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the callback: a Binder that decodes the status transaction and calls the
 * subclass's onStatusChanged. asInterface returns the local object for a binder in this process,
 * and otherwise wraps it in a proxy.
 */
public abstract class LiveWallpaperCallbackStub extends Binder implements LiveWallpaperCallback {
    private static final String DESCRIPTOR = "com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback";
    /**
     * Shared with the proxy; it has the same value as the register code but lives on a different
     * interface, so the two do not clash.
     */
    static final int TRANSACTION_onStatusChanged = 1;

    public LiveWallpaperCallbackStub() {
        // Registering this object lets queryLocalInterface in asInterface return it directly.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback interface,
     * generating a proxy if needed.
     */
    public static LiveWallpaperCallback asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // A local match means the calls skip parceling.
        if (((iin != null) && (iin instanceof LiveWallpaperCallback))) {
            return ((LiveWallpaperCallback) iin);
        }
        return new LiveWallpaperCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers Binder's descriptor query.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onStatusChanged: {
                data.enforceInterface(DESCRIPTOR);
                int status;
                // Reads the single int written by LiveWallpaperCallbackProxy.
                status = data.readInt();
                this.onStatusChanged(status);
                // Writing no exception lets the proxy's readException return normally.
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
