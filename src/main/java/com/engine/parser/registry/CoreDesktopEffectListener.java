/*
 * Forwards desktop effect start and end notifications to the script bound to a CoreScriptHandler.
 * Each override runs the script function of the same name using the handler's executor id and
 * script name, and sets no variables beforehand.
 */
package com.engine.parser.registry;

import com.engine.parser.core.DesktopEffectCallback;

class CoreDesktopEffectListener extends DesktopEffectCallback {

    final CoreScriptHandler handler;

    CoreDesktopEffectListener(CoreScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onDesktopEffectStart() {
        handler.script.executeFunction(((CoreScriptHandler) this.handler).scriptId, ((CoreScriptHandler) this.handler).scriptName, "onDesktopEffectStart");
    }

    @Override
    public void onDesktopEffectEnd() {
        handler.script.executeFunction(((CoreScriptHandler) this.handler).scriptId, ((CoreScriptHandler) this.handler).scriptName, "onDesktopEffectEnd");
    }

}
