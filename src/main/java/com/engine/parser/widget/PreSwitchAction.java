/*
 * Runs the owning SwitchNode's script function onPreSwitch through that node's script runtime,
 * script id and script name.
 */
package com.engine.parser.widget;

class PreSwitchAction extends Action {
    final SwitchNode owner;

    PreSwitchAction(SwitchNode switchNode) {
        this.owner = switchNode;
    }

    @Override
    public void run() {
        this.owner.scriptRuntime.executeFunction(this.owner.scriptId, this.owner.scriptName, "onPreSwitch");
    }
}
