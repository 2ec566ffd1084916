/*
 * Stores each key's item list as one Java-serialized file, named after the key, under the app's
 * picks_items directory. save writes the whole list, load reads it back and marks each item as
 * coming from the cache, and count does a full load. All methods synchronize on the single
 * instance, so calls within the process do not overlap.
 */
package com.cmcm.picks.internal.loader;

import android.content.Context;

import com.cmcm.adsdk.AdManager;
import com.cmcm.net.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The PickItems of each key, kept in files so they outlive the process.
 */
public class ItemStore {

    private static final ItemStore instance = new ItemStore();

    public static ItemStore getInstance() {
        return instance;
    }

    private File getFile(String key) {
        Context context = AdManager.getContext();
        File dir = new File(context.getFilesDir(), "picks_items");
        // mkdirs runs on every access, so the directory exists even if it was removed meanwhile;
        // when it is already present the call changes nothing.
        dir.mkdirs();
        return new File(dir, key);
    }

    public synchronized int count(String key) {
        ErrorHolder error = new ErrorHolder();
        // The error holder is not read afterwards, so a failed read just counts the items loaded,
        // which is 0 when readObject fails.
        return load(key, null, null, null, error).size();
    }

    /** Replaces the items of the key; returns how many were saved. */
    public synchronized int save(String key, List items) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
            // A copy is written, so later changes to the caller's list are not saved; any failure
            // returns 0 instead of the size.
            out.writeObject(new ArrayList(items));
            return items.size();
        } catch (Exception e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /** The saved items of the key, marked as coming from the cache; error 111 when they cannot be read. */
    public synchronized List load(String key, String selection, String[] args, String order, ErrorHolder error) {
        List items = new ArrayList();
        File file = getFile(key);
        if (!file.exists()) {
            // A missing file gives an empty list with no error code, unlike an unreadable file.
            return items;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            items.addAll((List) in.readObject());
            for (Object item : items) {
                ((PickItem) item).setFromCache(true);
            }
        } catch (Exception e) {
            ErrorHolder.setCode(error, 111);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return items;
    }

    public synchronized void clear(String key) {
        getFile(key).delete();
    }
}
