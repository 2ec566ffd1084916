package com.engine.parser.widget;

class DrawBinder extends DrawCallback {

    final SceneObject owner;

    DrawBinder(SceneObject owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDraw() {
        this.owner.scriptRuntime.callFunction(this.owner.scriptId, this.owner.scriptName , "onDraw");
    }
}
