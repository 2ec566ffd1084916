package theme_engine.script;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.CommandCaller;
import theme_engine.script.CommandParser.CommandExecutor;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.CommandParser.DebugCommandExecutor;
import theme_engine.script.CommandParser.ExpressionIndexer;
import theme_engine.script.translate.ValueTypeDetector;

/**
 * Hosts theme scripts. defineFunction stores parsed statement lists by scope and function name,
 * and executeFunction or executeByName runs one on a long-lived executor that createExecutor made
 * and that is addressed by an integer id. Script-to-script calls come back through call, which
 * runs the target on a fresh executor with parameters bound by position. Every run sees the shared
 * globalValues map, filled by setGlobal and loadConfig, as its localVars, while native functions
 * live in the FunctionRegistry. setDebugMode chooses DebugCommandExecutor for executors created
 * afterwards.
 */
public final class ScriptEngine implements CommandCaller {
    private static String TAG = "ScriptEngine";
    private static String RESULT_KEY = "result";
    /**
     * Scope name mapped to a map from function name to FunctionDef.
     */
    private Map scopes = new HashMap();
    /**
     * Executors made by createExecutor, keyed by their hash code, which is also the id returned to
     * callers.
     */
    private Map executors = new HashMap();
    /**
     * Given to every executor as localVars, so scripts read these globals and an assignment to an
     * existing global changes it for all executors.
     */
    private Map globalValues = new HashMap();
    private boolean useDebugExecutor;
    private FunctionRegistry registry = new FunctionRegistry();

    /**
     * Returns the definition from the first scope, in HashMap iteration order, that holds the
     * name; when several scopes hold it, which one is chosen is not fixed.
     */
    private FunctionDef findScope(String functionName) {
        FunctionDef functionDef;
        Iterator it = this.scopes.keySet().iterator();
        while (it.hasNext()) {
            Map map = (Map)this.scopes.get((String)it.next());
            if (!map.containsKey(functionName)) {
                continue;
            }
            functionDef = (FunctionDef)map.get(functionName);
            return functionDef;
        }
        functionDef = null;
        return functionDef;
    }

    /**
     * The executor stays registered under this id until releaseExecutor or reset.
     */
    public int createExecutor() {
        CommandExecutor executor = this.useDebugExecutor ? new DebugCommandExecutor(this.registry, this) : new CommandExecutor(this.registry, this);
        int hashCode = executor.hashCode();
        this.executors.put(hashCode, executor);
        return hashCode;
    }

    @Override
    public CommandValue call(String name, String functionName, CommandValue[] commandValueArr) {
        CommandValue commandValue = null;
        // A fresh executor for each call keeps the callee's variables apart from the caller's and
        // from earlier calls.
        CommandExecutor executor = this.useDebugExecutor ? new DebugCommandExecutor(this.registry, this) : new CommandExecutor(this.registry, this);
        FunctionDef functionDef;
        // A null scope searches every scope for the function name; an unknown scope returns null.
        if (name == null) {
            functionDef = findScope(functionName);
        } else {
            Map map = (Map)this.scopes.get(name);
            if (map == null) {
                return null;
            }
            functionDef = (FunctionDef)map.get(functionName);
        }
        if (functionDef != null) {
            if (!(functionDef.body == null)) {
                // Parameters are bound by position before setLocalVars, so they go into the new
                // executor's own variables, yet a global with the same name still shadows them
                // when read. The argument array needs at least as many entries as there are
                // parameters. Example: the argument text "a, b" splits into "a" and " b", which
                // are trimmed here to a and b.
                if (functionDef.paramNames != null) {
            		for (int i = 0; i < functionDef.paramNames.length; i++) {
						executor.setVariable(functionDef.paramNames[i].trim(), commandValueArr[i]);
					}
                }
                executor.setBody(name, functionName, functionDef.body);
                executor.setLocalVars(this.globalValues);
                // Returns the value of the callee's return statement, or null.
                commandValue = executor.run();
            }
        }
        return commandValue;
    }

    public void releaseExecutor(int executorId) {
        if (this.executors.containsKey(executorId)) {
            this.executors.remove(executorId);
        }
    }

    public void setVariable(int executorId, String name, CommandValue value) {
        // An unknown id is ignored.
        CommandExecutor executor = (CommandExecutor) this.executors.get(executorId);
        if (executor != null) {
            executor.setVariable(name, value);
        }
    }

    public void defineFunction(String name, String functionName, String argument, List body) {
        // Runs ExpressionIndexer over the body before storing it, then adds or replaces the
        // function in its scope, creating the scope on first use. An empty or null argument string
        // means no parameters.
        ExpressionIndexer.resolveReferences(body);
        Map map = (Map)this.scopes.get(name);
        if (map == null) {
            map = new HashMap();
        }
        FunctionDef functionDef = new FunctionDef(this);
        String[] strArr = TextUtils.isEmpty(argument) ? null : argument.split(",");
        functionDef.body = body;
        functionDef.paramNames = strArr;
        map.put(functionName, functionDef);
        this.scopes.put(name, map);
    }

    public void setGlobal(String name, CommandValue value) {
        this.globalValues.put(name, value);
    }

    // theme config values become script globals, typed as their text reads (int, float, long, boolean, else string)
    public void loadConfig(HashMap<String, String> config) {
        for (Map.Entry<String, String> entry : config.entrySet()) {
            String type = ValueTypeDetector.detectType(entry.getValue());
            // Text detected as CommandValue.TYPE_NAME_REF, or with no detected type, is stored as
            // a plain string.
            if (type.isEmpty() || type.equals(CommandValue.TYPE_NAME_REF)) {
                type = CommandValue.TYPE_NAME_STRING;
            }
            setGlobal(entry.getKey(), new CommandValue(type, entry.getValue()));
        }
    }

    public void setDebugMode(boolean isDebugMode) {
        // Affects only executors created after the change, including those made inside call.
        this.useDebugExecutor = isDebugMode;
    }

    /**
     * Runs the function from the first scope that declares the name and returns true once such a
     * scope is found, even when executeFunction ran nothing.
     */
    public boolean executeByName(int executorId, String str) {
        boolean ret = false;
        Iterator it = this.scopes.keySet().iterator();
        while (it.hasNext()) {
            String str2 = (String)it.next();
            if (((Map)this.scopes.get(str2)).containsKey(str)) {
                executeFunction(executorId, str2, str);
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Runs on the caller's long-lived executor, so its variables carry over between runs. Returns
     * false for an unknown scope, function or executor id, or an empty body. The script's return
     * value is discarded.
     */
    public boolean executeFunction(int executorId, String name, String functionName) {
        boolean ret = false;
        Map map = (Map)this.scopes.get(name);
        if (!(map == null)) {
            FunctionDef functionDef = (FunctionDef)map.get(functionName);
            if (!(functionDef == null || functionDef.body == null || functionDef.body.isEmpty())) {
                CommandExecutor executor = (CommandExecutor)this.executors.get(executorId);
                if (executor != null) {
                    executor.setBody(name, functionName, functionDef.body);
                    executor.setLocalVars(this.globalValues);
                    executor.run();
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * True only for a defined function with a non-empty body.
     */
    public boolean hasFunction(String name, String functionName) {
        boolean ret = false;
        Map map = (Map)this.scopes.get(name);
        if (!(map == null || map.get(functionName) == null)) {
            List list = ((FunctionDef)map.get(functionName)).body;
            ret = list != null && !list.isEmpty();
        }
        return ret;
    }

    public float getFloat(int executorId, String key) {
        // Reads through the executor, so globals shadow its variables; an unknown id throws
        // NullPointerException.
        return ((CommandExecutor) this.executors.get(executorId)).getFloat(key);
    }

    public void reset() {
        // Native functions are cleared as well, so they must be registered again after a reset.
        this.scopes.clear();
        this.executors.clear();
        this.globalValues.clear();
        this.registry.clear();
    }

    public FunctionRegistry getRegistry() {
        return this.registry;
    }

    public boolean hasVariable(int executorId, String str) {
        // Checks only the executor's own variables, not the globals; an unknown id throws
        // NullPointerException.
        return ((CommandExecutor) this.executors.get(executorId)).hasValue(str);
    }
}
