/*
 * Static helpers that save a SharedPreferences edit, either in the background (apply) or
 * synchronously with a success result (commit).
 */
package com.cm.util;

import android.content.SharedPreferences;

/**
 * Writes out SharedPreferences edits.
 */
public class EditorFlusher {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static boolean commit(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}
