/*
 * Forwards touch down, move and up events to the core script. Each event writes its x and y into
 * variables prefixed with the function's name, such as onTouchMove_x, and then runs that function.
 */
package com.engine.parser.registry;

import com.engine.parser.core.TouchCallback;

import theme_engine.script.CommandParser.CommandValue;

class CoreTouchListener extends TouchCallback {

    final CoreScriptHandler handler;

    CoreTouchListener(CoreScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onTouchDown(float x, float y) {
        // Coordinates are stored before executeFunction so the function sees this event's values.
        // Each event type keeps its own pair of variables, so a move does not overwrite the last
        // down position.
        handler.script.setVariable(handler.scriptId, "onTouchDown_x", new CommandValue(x));
        handler.script.setVariable(handler.scriptId, "onTouchDown_y", new CommandValue(y));
        handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onTouchDown");
    }

    @Override
    public void onTouchMove(float x, float y) {
        handler.script.setVariable(handler.scriptId, "onTouchMove_x", new CommandValue(x));
        handler.script.setVariable(handler.scriptId, "onTouchMove_y", new CommandValue(y));
        handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onTouchMove");
    }

    @Override
    public void onTouchUp(float x, float y) {
        handler.script.setVariable(handler.scriptId, "onTouchUp_x", new CommandValue(x));
        handler.script.setVariable(handler.scriptId, "onTouchUp_y", new CommandValue(y));
        handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onTouchUp");
    }

}
