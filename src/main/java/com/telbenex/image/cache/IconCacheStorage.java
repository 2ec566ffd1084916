/*
 * Finds or creates a writable icon cache directory and makes sure a named empty file exists in it.
 * init must run first, because every path lookup reads the stored application context and fallback
 * folder name. A request goes from ensureDirAndFile to external storage when it is mounted
 * (through ensureExternalDir and getStorageRoot), or else to the app's internal files path.
 * Failures come back as null.
 */
package com.telbenex.image.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class IconCacheStorage {
	private static String cacheDirName;
 	private static IconCacheStorage instance = null;
 	private static Context appContext;
	private static final String ICON_CACHE_DIR = "/iconcache/";

	private IconCacheStorage() {

	}

	public static String getNoMediaPath() {
		// Returns the directory path, not the path of the ".nomedia" file created inside it.
		return ensureDirAndFile(ICON_CACHE_DIR, ".nomedia");

	}
	
	public static String ensureExternalDir(String dirname) {
		String dir = null;
		String extsdcard = getStorageRoot();
		Log.e("project", "extsdcard==" + extsdcard);
		if (extsdcard != null) {
			dir = extsdcard + dirname;
			File file = new File(dir);
			// A plain file holding the name is deleted first, because mkdirs cannot create a
			// directory over it.
			if (!file.exists() || file.isFile()) {
				file.delete();
				file.mkdirs();
			}

			// The result of mkdirs is ignored, so success is judged only by this check.
			if (file.exists() && file.isDirectory()) {
				return dir;
			} else {
				return null;
			}
		}

		return null;
	}

	public static String ensureDirAndFile(String dirname, String filename) {
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = ensureExternalDir(dirname);
		} else {
			// This reads appContext, which stays null until init has run.
			path = Environment.getDataDirectory() + "/data/" + appContext.getPackageName() + "/files" + dirname;
		}
		
		
		// TextUtils.isEmpty also treats null as empty, which covers a failed external lookup.
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		try {
			File file = new File(path);
			if(!file.exists()){
				if(!file.mkdirs()){
					return null;
				}
			}
			file = new File(path, filename);
			if(!file.exists()){
				// An IOException here gives null, but a false result from createNewFile still
				// returns the path.
				file.createNewFile();
			}
		} catch (IOException e) {
			return null;
		} 

		return path;
	}

	public static void init(Context context,String cache) {
		appContext = context.getApplicationContext();
		cacheDirName = cache;
	}

	public static synchronized IconCacheStorage getInstance() {
		if (instance == null) {
			instance = new IconCacheStorage();
		}
		return instance;
	}
	
	public static String getStorageRoot() {
		String path = null;

		File cacheDir = null;
		try {
			cacheDir = getExternalFilesDir();
		} catch (NullPointerException e) {
		}

		if (cacheDir != null && cacheDir.exists()) {
			path = cacheDir.getAbsolutePath();
		}

		try {
			// This fallback is used when the app-specific directory is missing. For example, a
			// cacheDirName of "icons" gives <external root>/icons.
			if (path == null) {
				if (Environment.getExternalStorageDirectory() != null) {
					path = new File(Environment.getExternalStorageDirectory(), cacheDirName).getAbsolutePath();
				}
			}

			File dir = new File(path + "/");
			dir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;
	}

    /**
     * Returns the absolute path to the directory on the external filesystem
     * where the application can place files it owns. This is like
     * Context.getExternalFilesDir(null) but ignores the exceptions it may throw.
     *
     * @return the external files directory for this application, or null
     *         if it cannot be obtained
     */
	public static File getExternalFilesDir() {
        File appFilesDir = null;
        try {
        	// Each caught exception leaves null, which callers treat as having no app-specific
        	// directory.
        	appFilesDir = appContext.getExternalFilesDir(null);
        } catch (NullPointerException e) {
        } catch (SecurityException e) {
    	} catch (ArrayIndexOutOfBoundsException e) {
		}
    	return appFilesDir;
    }
}
