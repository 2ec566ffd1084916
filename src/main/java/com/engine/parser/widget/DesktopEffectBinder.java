/*
 * Runs the owner's onDesktopEffectStart or onDesktopEffectEnd script function, through the owner's
 * script runtime, id and name, when a desktop effect starts or ends.
 */
package com.engine.parser.widget;

import com.engine.parser.core.DesktopEffectCallback;

class DesktopEffectBinder extends DesktopEffectCallback {

    final SceneObject owner;

    DesktopEffectBinder(SceneObject owner) {
        this.owner = owner;
    }

    @Override
    public void onDesktopEffectStart() {
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName, "onDesktopEffectStart");
    }

    @Override
    public void onDesktopEffectEnd() {
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName, "onDesktopEffectEnd");
    }
}
