/*
 * Forwards touch events to the owner's script. Each phase stores the x and y coordinates in script
 * variables named after the phase, such as onTouchDown_x, then runs the script function with the
 * same phase name.
 */
package com.engine.parser.widget;

import com.engine.parser.core.TouchCallback;

import theme_engine.script.CommandParser.CommandValue;

class TouchBinder extends TouchCallback {

    final SceneObject owner;

    TouchBinder(SceneObject owner) {
        this.owner = owner;
    }


    @Override
    public void onTouchDown(float x, float y) {
        // The variables are set before the call so the script function reads this event's
        // coordinates rather than those of an earlier event.
        this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchDown_x", new CommandValue(x));
        this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchDown_y", new CommandValue(y));
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName , "onTouchDown");
    }

    @Override
    public void onTouchMove(float x, float y) {
        this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchMove_x", new CommandValue(x));
        this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchMove_y", new CommandValue(y));
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName , "onTouchMove");
    }

    @Override
    public void onTouchUp(float x, float y) {
        this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchUp_x", new CommandValue(x));
        this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchUp_y", new CommandValue(y));
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName , "onTouchUp");

    }
}
