/*
 * Relays icon drag start and end events to the wallpaper script by running onIconStartDrag or
 * onIconEndDrag with the handler's executor id and script name, with no arguments.
 */
package com.engine.parser.registry;

import com.engine.parser.core.IconDragCallback;

/**
 * Created only when onIconStartDrag exists, yet the end-of-drag event is forwarded as well.
 */
class WallpaperIconDragListener extends IconDragCallback {

    final WallpaperScriptHandler handler;

    WallpaperIconDragListener(WallpaperScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onIconStartDrag() {
        this.handler.script.executeFunction(((WallpaperScriptHandler) this.handler).scriptId, ((WallpaperScriptHandler) this.handler).scriptName, "onIconStartDrag");
    }

    @Override
    public void onIconEndDrag() {
        this.handler.script.executeFunction(((WallpaperScriptHandler) this.handler).scriptId, ((WallpaperScriptHandler) this.handler).scriptName, "onIconEndDrag");
    }

}
