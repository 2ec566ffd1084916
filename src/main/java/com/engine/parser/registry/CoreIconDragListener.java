/*
 * Relays icon drag start and end events to the core script by running its onIconStartDrag or
 * onIconEndDrag function through the handler's executor id and script name, with no arguments.
 */
package com.engine.parser.registry;

import com.engine.parser.core.IconDragCallback;

class CoreIconDragListener extends IconDragCallback {

    final CoreScriptHandler handler;

    CoreIconDragListener(CoreScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onIconStartDrag() {
        handler.script.executeFunction(((CoreScriptHandler) this.handler).scriptId, ((CoreScriptHandler) this.handler).scriptName, "onIconStartDrag");
    }

    @Override
    public void onIconEndDrag() {
        handler.script.executeFunction(((CoreScriptHandler) this.handler).scriptId, ((CoreScriptHandler) this.handler).scriptName, "onIconEndDrag");
    }

}
