/*
 * Server side of the interface: a Binder that unpacks incoming transactions and calls the
 * subclass's registerCallback. asInterface returns the local object when the binder belongs to
 * this process, and otherwise wraps it in a proxy. The order in which onTransact reads values must
 * match the order LiveWallpaperAidlProxy writes them.
 */
package com.telbenex.launcher.livewallpaper.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LiveWallpaperAidlStub extends Binder
        implements LiveWallpaperAidl {

    private static final String DESCRIPTOR = "com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperAidlInterface";
    /**
     * Shared with the proxy; 1 equals IBinder.FIRST_CALL_TRANSACTION, the lowest code available
     * for user calls.
     */
    static final int TRANSACTION_registerCallback = 1;

    public LiveWallpaperAidlStub() {
        // Registering this object lets queryLocalInterface in asInterface find it, so callers in
        // the same process skip the proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperAidlInterface interface,
     * generating a proxy if needed.
     */
    public static LiveWallpaperAidl asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }

        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // A local match means the calls go straight to this object with no parceling.
        if (((iin != null) && (iin instanceof LiveWallpaperAidl))) {
            return ((LiveWallpaperAidl) iin);
        }
        return new LiveWallpaperAidlProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // INTERFACE_TRANSACTION is the descriptor query that Binder uses to identify the
            // interface.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                String pkgName;
                pkgName = data.readString();
                LiveWallpaperCallback callback;
                // Read after the package name, matching the proxy's write order; the binder
                // becomes a local callback or a LiveWallpaperCallbackProxy, or null.
                callback = LiveWallpaperCallbackStub.asInterface(data.readStrongBinder());
                this.registerCallback(pkgName, callback);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling, which returns false for them.
        return super.onTransact(code, data, reply, flags);
    }
}
