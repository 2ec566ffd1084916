/*
 * Runs the owner's onIconStartDrag or onIconEndDrag script function, through the owner's script
 * runtime, when an icon drag begins or ends.
 */
package com.engine.parser.widget;

import com.engine.parser.core.IconDragCallback;

class IconDragBinder extends IconDragCallback {

    final SceneObject owner;

    IconDragBinder(SceneObject owner) {
        this.owner = owner;
    }

    @Override
    public void onIconStartDrag() {
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName, "onIconStartDrag");
    }

    @Override
    public void onIconEndDrag() {
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName, "onIconEndDrag");
    }
}
