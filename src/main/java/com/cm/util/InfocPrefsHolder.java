package com.cm.util;

// Holds the lazily created InfocPrefs singleton.
class InfocPrefsHolder {
    /**
     * Created on the first access from InfocPrefs.getInstance. JVM class initialization runs this
     * once, even when several threads access it at the same time.
     */
    static final InfocPrefs instance = new InfocPrefs(InfocPrefs.appContext);

    private InfocPrefsHolder() {
    }
}
