package theme_engine.script;

import theme_engine.script.CommandParser.CommandValue;

/**
 * Native handler registered per scope; invoke receives the called member name and the resolved
 * argument values.
 */
public interface ScriptFunction {
    CommandValue invoke(String str, CommandValue... commandValues);
}
