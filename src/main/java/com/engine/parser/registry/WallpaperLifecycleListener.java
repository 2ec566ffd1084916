/*
 * Maps the four lifecycle callbacks onto wallpaper script functions: each override runs one named
 * function through the handler's ScriptEngine, using its executor id and script name.
 */
package com.engine.parser.registry;

import com.engine.parser.core.LifecycleCallback;

class WallpaperLifecycleListener extends LifecycleCallback {

    final WallpaperScriptHandler handler;

    WallpaperLifecycleListener(WallpaperScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onCreate() {
        this.handler.script.executeFunction(handler.scriptId, handler.scriptName, "onCreate");
    }

    @Override
    public void onPause() {
        this.handler.script.executeFunction(handler.scriptId, handler.scriptName, "onPause");
    }

    @Override
    public void onResume() {
        this.handler.script.executeFunction(handler.scriptId, handler.scriptName, "onResume");
    }

    @Override
    public void onDestroy() {
        // Runs the function spelled onDestory, the same name loadScript checks before registering
        // this listener, so the two must stay in step.
        this.handler.script.executeFunction(handler.scriptId, handler.scriptName, "onDestory");
    }

}
