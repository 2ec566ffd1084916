/*
 * Maps the four lifecycle callbacks onto core script functions: each override runs one named
 * function through the shared ScriptEngine, using the handler's executor id and script name.
 */
package com.engine.parser.registry;

import com.engine.parser.core.LifecycleCallback;

class CoreLifecycleListener extends LifecycleCallback {

    final CoreScriptHandler handler;

    CoreLifecycleListener(CoreScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onCreate() {
        handler.script.executeFunction(handler.scriptId, handler.scriptName, "onCreate");
    }

    @Override
    public void onPause() {
        handler.script.executeFunction(handler.scriptId, handler.scriptName, "onPause");
    }

    @Override
    public void onResume() {
        handler.script.executeFunction(handler.scriptId, handler.scriptName, "onResume");
    }

    @Override
    public void onDestroy() {
        // The destroy callback runs the function spelled onDestory, the same name loadScript
        // checks before registering this listener, so both places must change together.
        handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onDestory");
    }

}
