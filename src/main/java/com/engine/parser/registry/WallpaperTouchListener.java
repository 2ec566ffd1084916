/*
 * Forwards touch down, move and up events to the wallpaper script. Each event stores its x and y
 * in variables named after the function, such as onTouchUp_x, and then runs that function.
 */
package com.engine.parser.registry;

import com.engine.parser.core.TouchCallback;

import theme_engine.script.CommandParser.CommandValue;

class WallpaperTouchListener extends TouchCallback {

    final WallpaperScriptHandler handler;

    WallpaperTouchListener(WallpaperScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onTouchDown(float x, float y) {
        // Coordinates are stored before executeFunction so the function sees this event's values.
        // Each event type has its own variable pair, so a move leaves the last down position
        // intact.
        this.handler.script.setVariable(this.handler.scriptId, "onTouchDown_x", new CommandValue(x));
        this.handler.script.setVariable(this.handler.scriptId, "onTouchDown_y", new CommandValue(y));
        this.handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onTouchDown");
    }

    @Override
    public void onTouchMove(float x, float y) {
        this.handler.script.setVariable(this.handler.scriptId, "onTouchMove_x", new CommandValue(x));
        this.handler.script.setVariable(this.handler.scriptId, "onTouchMove_y", new CommandValue(y));
        this.handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onTouchMove");
    }

    @Override
    public void onTouchUp(float x, float y) {
        // On release the script can compare onTouchUp_x and onTouchUp_y with the stored down
        // position.
        this.handler.script.setVariable(this.handler.scriptId, "onTouchUp_x", new CommandValue(x));
        this.handler.script.setVariable(this.handler.scriptId, "onTouchUp_y", new CommandValue(y));
        this.handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onTouchUp");
    }

}
