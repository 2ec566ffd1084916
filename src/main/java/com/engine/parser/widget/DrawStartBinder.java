/*
 * Runs the owner's onDrawStart script function each time dispatchDrawStart is called.
 */
package com.engine.parser.widget;

class DrawStartBinder extends DrawStartCallback {

    final SceneObject owner;

    DrawStartBinder(SceneObject owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDrawStart() {
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName, "onDrawStart");
    }
}
