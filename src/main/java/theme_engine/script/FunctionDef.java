package theme_engine.script;

import java.util.List;

/**
 * Holds a script function's comma-split parameter names and its statement list.
 */
class FunctionDef {
    String[] paramNames;
    List body;
    final ScriptEngine owner;

    FunctionDef(ScriptEngine engine) {
        this.owner = engine;
    }
}
