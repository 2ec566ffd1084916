/*
 * Caches the device's installed package list in a process-wide singleton built from AdManager's
 * context, and answers package-name queries from that cache. The list is fetched from the
 * PackageManager on the first query and is afterwards changed only by addPackage and
 * removePackage, which edit it in place. Edits and copies of the cached list are made under one
 * lock. Until a query has filled the cache, add and remove do nothing.
 */
package com.cmcm.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cmcm.adsdk.AdManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstalledPackages {
    private Context context;
    private PackageManager packageManager;
    /**
     * The instance is created when the class is first loaded, so AdManager must already hold a
     * context by then; if getContext returns null, the constructor throws.
     */
    private static InstalledPackages instance = new InstalledPackages();
    private Object lock;
    private List packages;

    public static synchronized InstalledPackages getInstance() {
        return instance;
    }

    public InstalledPackages() {
        context = AdManager.getContext();
        packageManager = context.getPackageManager();
        lock = new Object();
    }

    /**
     * The flag matters only on the first successful fetch, and later calls return the cached list
     * whatever flag they pass. A failed fetch is swallowed and leaves the cache null, so the next
     * call tries again.
     */
    private List queryPackages(int flag) {
        try {
            synchronized (lock) {
                if (packages == null) {
                    packages = packageManager.getInstalledPackages(flag);
                }
            }
        } catch (Exception e) {
        }
        return packages;
    }

    /**
     * Returns null when nothing could be fetched or the list is empty, and otherwise a new list of
     * names; without includeSystemApp, only packages that DeviceInfo.isUserApp accepts are kept.
     */
    public List getPackageNames(boolean includeSystemApp) {
        List packInfos = queryPackages(0);

        if (packInfos == null || packInfos.isEmpty()) {
            return null;
        }

        synchronized (lock) {

            List copyInfos = new ArrayList(packInfos);
            List packageNames = new ArrayList();
            if (packInfos != null && packInfos.size() > 0) {

                Iterator iterator = copyInfos.iterator();
                while (iterator.hasNext()) {
                    PackageInfo packageInfo = (PackageInfo) iterator.next();
                    if (includeSystemApp
                            || DeviceInfo.isUserApp(packageInfo.applicationInfo))
                        packageNames.add(packageInfo.packageName);
                }
            }

            return packageNames;
        }
    }

    /**
     * Only the first entry with a matching name is removed.
     */
    public void removePackage(String packagename) {
        synchronized (lock) {
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo info = (PackageInfo) packages.get(i);
                    if (info.packageName.equals(packagename)) {
                        packages.remove(i);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Reads the package's info before touching the cache, so an unknown name makes getPackageInfo
     * throw, which is swallowed and leaves the cache unchanged. Otherwise the first cached entry
     * with that name is replaced, so adding an already-cached name does not create a second entry.
     */
    public void addPackage(String packagename, Context context) {
        try {
            synchronized (lock) {
                if (packages != null) {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(
                            packagename, 0);
                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo info = (PackageInfo) packages.get(i);
                        if (info.packageName.equals(packagename)) {

                            packages.remove(i);
                            break;
                        }
                    }
                    packages.add(pi);

                }
            }
        } catch (Exception e) {
        }
    }

}
