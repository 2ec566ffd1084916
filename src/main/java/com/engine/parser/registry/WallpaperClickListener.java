/*
 * Passes wallpaper click positions to the wallpaper script by storing them as onClick_x and
 * onClick_y on its executor and then running onClick.
 */
package com.engine.parser.registry;

import com.engine.parser.core.ClickCallback;

import theme_engine.script.CommandParser.CommandValue;

class WallpaperClickListener extends ClickCallback {

    final WallpaperScriptHandler handler;

    WallpaperClickListener(WallpaperScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onClick(float x, float y) {
        // Stored first so onClick reads this click's position rather than the previous one.
        this.handler.script.setVariable(this.handler.scriptId, "onClick_x", new CommandValue(x));
        this.handler.script.setVariable(this.handler.scriptId, "onClick_y", new CommandValue(y));
        this.handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onClick");
    }

}
