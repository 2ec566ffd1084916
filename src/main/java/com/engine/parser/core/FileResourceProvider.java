/*
 * Serves bitmaps and resource paths to the engine for a ThemeEngine set up through initFromFile.
 * It asks ThemeHelper for each resource using the owner's sceneObjects, read at call time. Lookups
 * therefore return null while that field is null.
 */
package com.engine.parser.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.engine.parser.theme.ThemeHelper;

/**
 * 资源提供者（配合 initFromFile 使用）
 */
class FileResourceProvider implements ResourceProvider {
    final ThemeEngine owner;
    final Context context;

    FileResourceProvider(ThemeEngine owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public String getPackageName() {
        // With no Context, the package name falls back to the literal "default".
        return context != null ? context.getPackageName() : "default";
    }

    @Override
    public Bitmap loadBitmap(String textureName, String modelName) {
        // sceneObjects is null before an init method has stored the loaded theme and again after
        // release, so lookups then return null.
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
