/*
 * Forwards desktop effect start and end notifications to the wallpaper script. Each override runs
 * the same-named function through the handler's executor id and script name, and sets no variables
 * beforehand.
 */
package com.engine.parser.registry;

import com.engine.parser.core.DesktopEffectCallback;

/**
 * loadScript registers this only when onDesktopEffectStart exists, but the end callback also runs
 * onDesktopEffectEnd.
 */
class WallpaperDesktopEffectListener extends DesktopEffectCallback {

    final WallpaperScriptHandler handler;

    WallpaperDesktopEffectListener(WallpaperScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onDesktopEffectStart() {
        this.handler.script.executeFunction(((WallpaperScriptHandler) this.handler).scriptId, ((WallpaperScriptHandler) this.handler).scriptName, "onDesktopEffectStart");
    }

    @Override
    public void onDesktopEffectEnd() {
        this.handler.script.executeFunction(((WallpaperScriptHandler) this.handler).scriptId, ((WallpaperScriptHandler) this.handler).scriptName, "onDesktopEffectEnd");
    }

}
