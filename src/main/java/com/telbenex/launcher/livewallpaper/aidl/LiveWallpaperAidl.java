/*
 * Binder interface through which a client registers a callback under a package name.
 */
package com.telbenex.launcher.livewallpaper.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface LiveWallpaperAidl extends IInterface {

    void registerCallback(String pkgName, LiveWallpaperCallback callback) throws RemoteException;
}
