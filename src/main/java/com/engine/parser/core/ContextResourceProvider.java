/*
 * Serves bitmaps and resource paths to the engine for a ThemeEngine set up through
 * initFromPackage. Each lookup reads the owner's sceneObjects at call time and hands it to
 * ThemeHelper. Each lookup therefore returns null until the owner has assigned that field.
 */
package com.engine.parser.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.engine.parser.theme.ThemeHelper;

/**
 * 基于 Context 的资源提供者（配合 initFromPackage 使用）
 */
class ContextResourceProvider implements ResourceProvider {
    final ThemeEngine owner;
    final Context context;

    ContextResourceProvider(ThemeEngine owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public String getPackageName() {
        // Without a Context the package name falls back to the literal "default".
        return context != null ? context.getPackageName() : "default";
    }

    @Override
    public Bitmap loadBitmap(String textureName, String modelName) {
        // owner.sceneObjects is null before ThemeEngine assigns the loaded theme and again after
        // release, so lookups made then return null.
        if (owner.sceneObjects != null) {
            return ThemeHelper.loadThemeIconBitmap(context, textureName, modelName, 320, owner.sceneObjects);
        }
        return null;
    }

    @Override
    public String loadText(String fileName, String type) {
        if (owner.sceneObjects != null) {
            return ThemeHelper.getThemeResourcePath(fileName, type, owner.sceneObjects);
        }
        return null;
    }

    @Override
    public void post(Runnable runnable) {

    }
}
