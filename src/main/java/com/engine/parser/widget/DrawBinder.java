/*
 * Runs the owner's onDraw script function each time dispatchDraw is called.
 */
package com.engine.parser.widget;

class DrawBinder extends DrawCallback {

    final SceneObject owner;

    DrawBinder(SceneObject owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDraw() {
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName , "onDraw");
    }
}
