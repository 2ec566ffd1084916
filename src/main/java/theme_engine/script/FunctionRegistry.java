package theme_engine.script;

import java.util.HashMap;
import java.util.Map;

import theme_engine.script.CommandParser.CommandValue;

/**
 * Maps scope names to native ScriptFunction handlers. call finds the handler for its first name
 * and passes it the second name and the arguments, returning null when no handler is registered.
 * Registering a name again replaces its handler, and clear removes all of them.
 */
public final class FunctionRegistry {
    private Map commands = new HashMap();

    public CommandValue call(String name, String str, CommandValue[] commandValueArr) {
        ScriptFunction function = lookup(name);
        return function == null ? null : function.invoke(str, commandValueArr);
    }

    public ScriptFunction lookup(String str) {
        return (ScriptFunction)this.commands.get(str);
    }

    public void clear() {
        this.commands.clear();
    }

    public void register(String str, ScriptFunction function) {
        this.commands.put(str, function);
    }
}
