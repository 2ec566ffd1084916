/*
 * Notifies the wallpaper script of a shared setting change: the setting's name is stored in
 * onSettingsChange_name, then onSettingsChange runs.
 */
package com.engine.parser.registry;

import com.engine.parser.filter.ValueChangeListener;

import theme_engine.script.CommandParser.CommandValue;

class WallpaperSettingsListener implements ValueChangeListener {

    final WallpaperScriptHandler handler;

    WallpaperSettingsListener(WallpaperScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onValueChanged(String settingsName) {
        // Set before the call so the function reads this change's name, not the previous one.
        this.handler.script.setVariable(this.handler.scriptId, "onSettingsChange_name", new CommandValue(settingsName));
        this.handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onSettingsChange");
    }

}
