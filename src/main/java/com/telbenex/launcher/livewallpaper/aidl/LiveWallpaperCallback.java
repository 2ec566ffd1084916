package com.telbenex.launcher.livewallpaper.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface that delivers an int status to a registered listener.
 */
public interface LiveWallpaperCallback extends IInterface {
    void onStatusChanged(int status) throws RemoteException;
}
