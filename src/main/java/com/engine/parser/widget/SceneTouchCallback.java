/*
 * Touch handler that forwards down, move and up events to named functions of the owner's script.
 * For each phase with a non-empty script name it stores the touch coordinates as script variables
 * in the owner's executor and then runs that function by name; it reads owner.scriptRuntime and
 * owner.scriptId, which SceneObject.init assigns.
 */
package com.engine.parser.widget;

import android.text.TextUtils;

import com.engine.parser.core.TouchCallback;

import theme_engine.script.CommandParser.CommandValue;

class SceneTouchCallback extends TouchCallback {
    final SceneObject owner;
    final String downScript;
    final String moveScript;
    final String upScript;

    SceneTouchCallback(SceneObject owner, String downScript, String moveScript, String upScript) {
        this.owner = owner;
        this.downScript = downScript;
        this.moveScript = moveScript;
        this.upScript = upScript;
    }

    @Override
    public void onTouchDown(float px, float py) {
        // TextUtils.isEmpty treats null and "" alike, so either name disables this phase; the
        // coordinates are set before the call so the script can read them as onTouchDown_x and
        // onTouchDown_y.
        if(!TextUtils.isEmpty(this.downScript)) {
            this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchDown_x", new CommandValue(px));
            this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchDown_y", new CommandValue(py));
            this.owner.scriptRuntime.executeByName(this.owner.scriptId, this.downScript);
        }

    }

    @Override
    public void onTouchMove(float px, float py) {
        if(!TextUtils.isEmpty(this.moveScript)) {
            this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchMove_x", new CommandValue(px));
            this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchMove_y", new CommandValue(py));
            this.owner.scriptRuntime.executeByName(this.owner.scriptId, this.moveScript);
        }

    }

    @Override
    public void onTouchUp(float px, float py) {
        if(!TextUtils.isEmpty(this.upScript)) {
            this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchUp_x", new CommandValue(px));
            this.owner.scriptRuntime.setVariable(this.owner.scriptId, "onTouchUp_y", new CommandValue(py));
            this.owner.scriptRuntime.executeByName(this.owner.scriptId, this.upScript);
        }

    }
}
