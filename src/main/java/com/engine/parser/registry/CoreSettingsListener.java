/*
 * Tells the core script when a shared setting changes: the setting's name goes into
 * onSettingsChange_name, and then onSettingsChange runs.
 */
package com.engine.parser.registry;

import com.engine.parser.filter.ValueChangeListener;

import theme_engine.script.CommandParser.CommandValue;

class CoreSettingsListener implements ValueChangeListener {

    final CoreScriptHandler handler;

    CoreSettingsListener(CoreScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onValueChanged(String settingsName) {
        // Set before the call so the function reads the name from this change.
        handler.script.setVariable(handler.scriptId, "onSettingsChange_name", new CommandValue(settingsName));
        handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onSettingsChange");
    }

}
