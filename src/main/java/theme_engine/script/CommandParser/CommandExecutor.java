/*
 * Interprets a parsed statement list for the theme script engine. run walks the statements in
 * order, and executeCommand sends each one by its type to an assignment, a variable declaration, a
 * native call through FunctionRegistry or a script-function call through CommandCaller, stopping
 * at the first return. Values live in this executor's own map and in an optional localVars map
 * that is read first; new names are always written to the executor's own map. Branching uses a
 * stack of IfFrame objects plus an ExecState flag, and skipped statements still pass through
 * handleIf so nesting stays balanced. Numeric expressions go to ExpressionEvaluator, which calls
 * back through a FloatLookup to run statements referenced inside them.
 */
package theme_engine.script.CommandParser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.FunctionRegistry;
import theme_engine.script.ScriptFunction;

public class CommandExecutor {
    /**
     * Set by setBody; getCommand indexes into this list, so it must be set before run or any
     * expression evaluation.
     */
    private List statements;
    /**
     * The executor's own variables; any name not already present in localVars is stored here.
     */
    private Map variables;
    private FunctionRegistry registry;
    /**
     * Supplies numbers for statement references inside expressions; which reader is used depends
     * on the constructor.
     */
    private FloatLookup floatReader;
    private CommandCaller caller;
    private ValueLookup lookup;
    private ExpressionEvaluator evaluator;
    /**
     * One IfFrame per open level of an if chain.
     */
    private OperandStack ifStack = new OperandStack();
    /**
     * Optional outer variable map; when set, its entries are read first and are updated for names
     * it already holds.
     */
    private Map localVars;
    /**
     * Starts as unknown, so executeCommand runs nothing until run sets STATE_EXEC.
     */
    private ExecState state = ExecState.STATE_UNKOWN;

    /**
     * Starts with an empty variable map and an evaluator that reads names through ScopeLookup, so
     * expressions see localVars before this executor's variables.
     */
    public CommandExecutor(FunctionRegistry registry, CommandCaller caller) {
        this.variables = new HashMap();
        this.registry = registry;
        this.caller = caller;
        this.floatReader = new FloatVariableReader(this);
        this.lookup = new ScopeLookup(this);
        this.evaluator = new ExpressionEvaluator(this.lookup);
    }

    /**
     * Uses the supplied map itself as the variable store, builds the evaluator without a value
     * lookup and resolves statement references through FloatValueReader; the lookup field stays
     * null.
     */
    public CommandExecutor(FunctionRegistry registry, CommandCaller caller, Map map) {
        this.variables = map;
        this.evaluator = new ExpressionEvaluator();
        this.registry = registry;
        this.caller = caller;
        this.floatReader = new FloatValueReader(this);
    }

    /**
     * Reuses the existing value object for the name when there is one and overwrites its float in
     * place, so every holder of that object sees the new number; otherwise a new float value is
     * created.
     */
    private CommandValue assignFloat(String str, float value) {
        CommandValue commandValue = getValue(str);
        if (commandValue == null) {
            commandValue = new CommandValue(value);
        }
        commandValue.floatValue = value;
        return commandValue;
    }

    /**
     * Resolves the arguments, then hands scope, name and values to the CommandCaller and returns
     * its result, which may be null.
     */
    private CommandValue evaluateCallFun(CallFunCommand command) {
        CommandValue[] args = resolveArgs(command);
        CommandValue commandValue = this.caller.call(command.scope, command.name, args);
        return commandValue;
    }

    /**
     * Builds call arguments. An argument with an empty type string is read as a variable with any
     * @ removed, and a typed argument becomes a literal of that type, with the text null turning
     * into a null string. Returns null when there are no argument names.
     */
    private CommandValue[] resolveArgs(ExperimentArgs args) {
        int i = 0;
        CommandValue[] commandValueArr = null;
        if (args.argNames != null) {
            commandValueArr = new CommandValue[args.argNames.length];
            while (i < args.argNames.length) {
                if (args.argTypes[i].isEmpty()) {
                    commandValueArr[i] = getValue(args.argNames[i].replace("@", ""));
                    // The named variable must exist, since its type is read. A type 7 value's
                    // stringValue is looked up again as a variable, then as a registered function
                    // wrapped in a type 3 value; the slot is left null when neither exists.
                    if (commandValueArr[i].type == 7) {
                        CommandValue value = getValue(commandValueArr[i].stringValue);
                        if (value == null) {
                            ScriptFunction function = this.registry.lookup(commandValueArr[i].stringValue);
                            if (function != null) {
                                value = new CommandValue(3, function);
                            }
                        }
                        commandValueArr[i] = value;
                    }
                } else {
                    String replace = args.argNames[i].replace("@", "");
                    if (replace.equals("null")) {
                        replace = null;
                    }
                    commandValueArr[i] = new CommandValue(args.argTypes[i], replace);
                }
                i++;
            }
        }
        return commandValueArr;
    }

    /**
     * Each operand is read as a variable, or parsed as a float when no variable has that name;
     * non-numeric text throws NumberFormatException. Two numeric values (type 0 or 2) go to
     * compareOperands, two type 4 values go to compareEquality, and any other mix yields false.
     */
    private boolean compareValues(String str, String str2, String str3) {
        boolean compareOperands;
        CommandValue value = getValue(str2);
        CommandValue value2 = getValue(str3);
        if (value == null) {
            value = new CommandValue(Float.valueOf(str2).floatValue());
        }
        if (value2 == null) {
            value2 = new CommandValue(Float.valueOf(str3).floatValue());
        }
        if ((value.type == 2 || value.type == 0) && (value2.type == 2 || value2.type == 0)) {
            compareOperands = compareOperands(str, value, value2);
        } else if (value.type == 4 && value2.type == 4) {
            compareOperands = compareEquality(str, value, value2);
        } else {
            compareOperands = false;
        }
        return compareOperands;
    }

    /**
     * Unknown operators give false. <= and =< are the same test, as are >= and =>, and != and <>.
     */
    private boolean compareOperands(String str, CommandValue left, CommandValue right) {
        boolean z = true;
        if (str.equals(">")) {
            if (!(left.floatValue > right.floatValue)) {
                z = false;
            }
        } else if (str.equals("<")) {
            if (!(left.floatValue < right.floatValue)) {
                z = false;
            }
        } else if (str.equals("==")) {
            // Equality compares the printed float text, so 0.0 and -0.0 differ ("0.0" against
            // "-0.0") while two NaN values match.
            z = ("" + left.floatValue).equals("" + right.floatValue);
        } else if (str.equals("<=") || str.equals("=<")) {
            if (!(left.floatValue <= right.floatValue)) {
                z = false;
            }
        } else if (str.equals(">=") || str.equals("=>")) {
            if (!(left.floatValue >= right.floatValue)) {
                z = false;
            }
        } else if (str.equals("!=")) {
            if (left.floatValue == right.floatValue) {
                z = false;
            }
        } else if (str.equals("<>")) {
            if (left.floatValue == right.floatValue) {
                z = false;
            }
        } else {
            z = false;
        }
        return z;
    }

    /**
     * An empty or null operator reads the expression as the name of a boolean variable. Otherwise,
     * an expression starting with ! negates the boolean variable named by the expression with
     * every ! removed, and any other expression compares left and right with the operator. An
     * empty expression with an operator throws from substring.
     */
    private boolean evaluateCondition(judgeCommand condition) {
        boolean z = true;
        if (condition.operator == null || condition.operator.isEmpty()) {
            z = getBool(condition.expression);
        } else if (condition.expression.substring(0, 1).equals("!")) {
            if (getBool(condition.expression.replace("!", ""))) {
                z = false;
            }
        } else {
            z = compareValues(condition.operator, condition.left, condition.right);
        }
        return z;
    }

    /**
     * A name goes into localVars only when localVars already holds it. Every other name, new ones
     * included, lands in this executor's variables, so scripts never add entries to the outer map.
     */
    private void storeValue(String str, CommandValue value) {
        if (this.localVars == null || !this.localVars.containsKey(str)) {
            this.variables.put(str, value);
        } else {
            this.localVars.put(str, value);
        }
    }

    /**
     * Only == tests whether the strings are equal; any other operator, including <, returns true
     * when they differ. Both stringValue fields must be non-null.
     */
    private boolean compareEquality(String str, CommandValue left, CommandValue right) {
        boolean z = left.stringValue.equals(right.stringValue);
        if (!str.equals("==")) {
            if (!z) {
                z = true;
            } else {
                z = false;
            }
        }
        return z;
    }

    /**
     * Builds arguments for a native call and stores a non-null result under resultKey when one is
     * set.
     */
    private void executeCallMethod(BaseCommand command) {
        CallMethodCommand call = (CallMethodCommand) command;
        int length = 0;
        CommandValue[] commandValueArr = null;
        if (call.args != null && call.args.length > 0) {
            length = call.args.length;
            commandValueArr = new CommandValue[length];
        }
        // A single-literal call passes its first argument text as a string value without any
        // variable lookup.
        if (call.isSingleLiteral()) {
            commandValueArr[0] = new CommandValue(call.args[0]);
        } else if (call.args != null && length > 0) {
            for (int i2 = 0; i2 < length; i2++) {
                // References are read as variables and give null when missing. Boolean and string
                // arguments prefer a variable of that name and fall back to the literal text;
                // Boolean.valueOf gives false for any text other than true, ignoring case.
                // Anything else is evaluated as a numeric expression.
                if (call.isReference(i2)) {
                    commandValueArr[i2] = getValue(call.args[i2]);
                } else if (call.isBooleanArg(i2)) {
                    CommandValue value = getValue(call.args[i2]);
                    if (value == null) {
                        value = new CommandValue(Boolean.valueOf(call.args[i2]).booleanValue());
                    }
                    commandValueArr[i2] = value;
                } else if (call.isStringArg(i2)) {
                    CommandValue value2 = getValue(call.args[i2]);
                    if (value2 == null) {
                        value2 = new CommandValue(call.args[i2]);
                    }
                    commandValueArr[i2] = value2;
                } else {
                    commandValueArr[i2] = new CommandValue(this.evaluator.evaluate(call.args[i2], this.floatReader));
                }
            }
        }
        // call.scope selects the registered native function, and call.name is passed on to it.
        CommandValue commandValue2 = this.registry.call(call.scope, call.name, commandValueArr);
        if (call.resultKey != null && commandValue2 != null) {
            storeValue(call.resultKey, commandValue2);
        }
    }

    // The statement index is written as decimal digits between the first and last character.
    BaseCommand getCommand(String str) {
        int i = 0;
        // Lengths outside three to six characters fall through to index 0. Example: a
        // four-character string whose middle characters are 1 and 2 gives 1*10+2 = 12.
        if (str.length() == 3) {
            i = str.charAt(1) - 48;
        } else if (str.length() == 4) {
            i = ((str.charAt(1) - 48) * 10) + (str.charAt(2) - 48);
        } else if (str.length() == 5) {
            i = (((str.charAt(1) - 48) * 100) + ((str.charAt(2) - 48) * 10)) + (str.charAt(3) - 48);
        } else if (str.length() == 6) {
            i = ((((str.charAt(1) - 48) * 1000) + ((str.charAt(2) - 48) * 100)) + ((str.charAt(3) - 48) * 10)) + (str.charAt(4) - 48);
        }
        return (BaseCommand) this.statements.get(i);
    }

    /**
     * Runs a method statement and stores a non-null result under the statement's key. The
     * FloatLookup readers call this to evaluate a statement referenced inside an expression,
     * whatever the current ExecState. Arguments are handled as in executeCallMethod, but there is
     * no single-literal case.
     */
    void executeMethod(BaseCommand command) {
        MethodCommand method = (MethodCommand) command;
        CommandValue[] args = null;
        if (method.args != null) {
            args = new CommandValue[method.args.length];
            for (int i2 = 0; i2 < method.args.length; i2++) {
                if (method.isReference(i2)) {
                    args[i2] = getValue(method.args[i2]);
                } else if (method.isBooleanArg(i2)) {
                    CommandValue value = getValue(method.args[i2]);
                    if (value == null) {
                        value = new CommandValue(Boolean.valueOf(method.args[i2]).booleanValue());
                    }
                    args[i2] = value;
                } else if (method.isStringArg(i2)) {
                    CommandValue value2 = getValue(method.args[i2]);
                    if (value2 == null) {
                        value2 = new CommandValue(method.args[i2]);
                    }
                    args[i2] = value2;
                } else {
                    args[i2] = new CommandValue(this.evaluator.evaluate(method.args[i2], this.floatReader));
                }
            }
        }
        CommandValue commandValue = this.registry.call(method.scope, method.name, args);
        if (commandValue != null) {
            storeValue(method.key, commandValue);
        }
    }

    /**
     * Arguments are resolved as in resolveArgs. When no fixed scope is given, the scope name is
     * the string value of the variable named by scopeVariable, which must exist.
     */
    private void executeExperimentCall(BaseCommand command) {
        ExperimentCallMethodCommnad call = (ExperimentCallMethodCommnad) command;
        CommandValue[] args = resolveArgs(call);
        String str = call.scope == null ? getValue(call.scopeVariable).stringValue : call.scope;
        CommandValue commandValue = this.registry.call(str, call.name, args);
        if (commandValue != null) {
            storeValue(call.resultKey, commandValue);
        }
    }

    // Tracks nested if / else-if / else / end blocks and switches between executing and skipping statements.
    private void handleIf(BaseCommand command) {
        // A first if on an empty stack opens a top-level frame whose enclosing block always runs.
        if (command.type == 6) {
            IFCommand ifCommand = (IFCommand) command;
            if (this.ifStack.isEmpty()) {
                IfFrame ifFrame = new IfFrame(this);
                ifFrame.enclosingActive = true;
                ifFrame.conditionMet = evaluateCondition(ifCommand);
                if (ifFrame.conditionMet) {
                    this.state = ExecState.STATE_EXEC;
                } else {
                    this.state = ExecState.STATE_IGNORE;
                }
                this.ifStack.push(ifFrame);
                return;
            }
            // For a nested if the parent frame is popped only to be read, then pushed back under
            // the new frame. The new block can run only when the parent's branch was taken and
            // execution is currently on.
            IfFrame ifFrame2 = (IfFrame) this.ifStack.pop();
            IfFrame ifFrame3 = new IfFrame(this);
            // Example: an if false that contains an if true. The outer frame gets conditionMet
            // false and state becomes IGNORE, so the inner frame gets enclosingActive false and
            // state stays IGNORE. The inner end pops that frame and keeps IGNORE; the outer end
            // pops a frame with enclosingActive true and restores EXEC.
            ifFrame3.enclosingActive = ifFrame2.conditionMet && this.state == ExecState.STATE_EXEC;
            if (ifFrame3.enclosingActive) {
                ifFrame3.conditionMet = evaluateCondition(ifCommand);
                if (ifFrame3.conditionMet) {
                    this.state = ExecState.STATE_EXEC;
                } else {
                    this.state = ExecState.STATE_IGNORE;
                }
            } else {
                ifFrame3.conditionMet = false;
                this.state = ExecState.STATE_IGNORE;
            }
            this.ifStack.push(ifFrame2);
            this.ifStack.push(ifFrame3);
        } else if (command.type == 8) {
            // An else-if on an empty stack is ignored; otherwise it replaces the current frame. If
            // the stack is empty after the pop, the chain is top level and its enclosing block
            // always runs; otherwise enclosingActive is carried over.
            if (!this.ifStack.isEmpty()) {
                ElseIfCommand elseIfCommand = (ElseIfCommand) command;
                IfFrame ifFrame4 = (IfFrame) this.ifStack.pop();
                IfFrame ifFrame5 = new IfFrame(this);
                if (this.ifStack.isEmpty()) {
                    ifFrame5.enclosingActive = true;
                } else {
                    ifFrame5.enclosingActive = ifFrame4.enclosingActive;
                }
                if (ifFrame5.enclosingActive) {
                    // Once an earlier branch was taken, conditionMet stays true, so later else-if
                    // and else branches are skipped without evaluating their conditions.
                    if (ifFrame4.conditionMet) {
                        this.state = ExecState.STATE_IGNORE;
                        ifFrame5.conditionMet = true;
                    } else {
                        ifFrame5.conditionMet = evaluateCondition(elseIfCommand);
                        if (ifFrame5.conditionMet) {
                            this.state = ExecState.STATE_EXEC;
                        } else {
                            this.state = ExecState.STATE_IGNORE;
                        }
                    }
                } else {
                    ifFrame5.conditionMet = false;
                    this.state = ExecState.STATE_IGNORE;
                }
                this.ifStack.push(ifFrame5);
            }
        } else if (command.type == 7) {
            // An else runs only when the enclosing block runs and no earlier branch of the chain
            // was taken; on an empty stack it is ignored.
            if (!this.ifStack.isEmpty()) {
                ElseCommand elseCommand = (ElseCommand) command;
                IfFrame ifFrame6 = (IfFrame) this.ifStack.pop();
                IfFrame ifFrame7 = new IfFrame(this);
                if (this.ifStack.isEmpty()) {
                    ifFrame7.enclosingActive = true;
                } else {
                    ifFrame7.enclosingActive = ifFrame6.enclosingActive;
                }
                if (ifFrame7.enclosingActive) {
                    if (ifFrame6.conditionMet) {
                        ifFrame7.conditionMet = false;
                        this.state = ExecState.STATE_IGNORE;
                    } else {
                        ifFrame7.conditionMet = true;
                        this.state = ExecState.STATE_EXEC;
                    }
                } else {
                    ifFrame7.conditionMet = false;
                    this.state = ExecState.STATE_IGNORE;
                }
                this.ifStack.push(ifFrame7);
            }
        } else if (command.type == 9 && !this.ifStack.isEmpty()) {
            if (((IfFrame) this.ifStack.pop()).enclosingActive) {
                this.state = ExecState.STATE_EXEC;
            } else {
                this.state = ExecState.STATE_IGNORE;
            }
        }
    }

    /**
     * The name must resolve to a value, or this throws NullPointerException.
     */
    private boolean getBool(String str) {
        return getValue(str).booleanValue;
    }

    /**
     * Returns 0 for a missing name, so a caller cannot tell a missing variable from a zero.
     */
    public float getFloat(String name) {
        CommandValue commandValue = getValue(name);
        float f;
        if (commandValue != null) {
            f = commandValue.floatValue;
        } else {
            f = 0.0f;
        }
        return f;
    }

    /**
     * A name present in both maps resolves to the localVars entry.
     */
    CommandValue getValue(String str) {
        CommandValue commandValue;
        CommandValue commandValue2 = null;
        if (this.localVars != null) {
            commandValue = (CommandValue) this.localVars.get(str);
        } else {
            commandValue = null;
        }
        if (commandValue == null) {
            commandValue2 = (CommandValue) this.variables.get(str);
        } else {
            commandValue2 = commandValue;
        }
        return commandValue2;
    }

    /**
     * The statement runs only while state is STATE_EXEC, and a ReturnResult comes back only for a
     * return statement. handleIf runs for every statement, skipped ones included, so if, else-if,
     * else and end keep the frame stack balanced inside untaken branches.
     */
    protected ReturnResult executeCommand(BaseCommand command) {
        CommandValue commandValue = null;
        ReturnResult returnResult = null;
        if (this.state == ExecState.STATE_EXEC) {
            if (command.type == 5) {
                executeCallMethod(command);
            } else if (command.type == 10) {
                executeExperimentCall(command);
            } else if (command.type == 2) {
                ExpCommand exp = (ExpCommand) command;
                commandValue = getValue(exp.target);
                // Assigning to an existing boolean value (type 1) parses the expression text as
                // true or false instead of evaluating it; everything else is evaluated as a float.
                if (commandValue != null && commandValue.type == 1) {
                    commandValue.booleanValue = Boolean.parseBoolean(exp.expression);
                    storeValue(exp.target, commandValue);
                } else {
                    commandValue = assignFloat(exp.target, this.evaluator.evaluate(exp.expression, this.floatReader));
                    storeValue(exp.target, commandValue);
                }
            } else if (command.type == 1) {
                commandValue = ((VarCommand) command).value;
                storeValue(command.key, (CommandValue) commandValue.clone());
            } else if (command.type == 11) {
                // Stores a clone either of the named source variable, which must exist, or of the
                // literal.
                ExperimentVarCommand varCommand = (ExperimentVarCommand) command;
                if (varCommand.literal == null) {
                    commandValue = getValue(varCommand.sourceName);
                    storeValue(varCommand.key, (CommandValue) commandValue.clone());
                } else {
                    storeValue(varCommand.key, (CommandValue) varCommand.literal.clone());
                }
            } else if (command.type == 4) {
                CallFunCommand call = (CallFunCommand) command;
                commandValue = evaluateCallFun(call);
                if (commandValue != null && !TextUtils.isEmpty(call.resultKey)) {
                    storeValue(call.resultKey, commandValue);
                }
            } else if (command.type == 12) {
                ReturnCommand returnCommand = (ReturnCommand) command;
                // The returned value stays null when no variable is named or the name is unknown.
                returnResult = new ReturnResult(this);
                if (!TextUtils.isEmpty(returnCommand.variable)) {
                    returnResult.value = getValue(returnCommand.variable);
                }
            }
        }
        handleIf(command);
        return returnResult;
    }

    /**
     * Turns execution on, then runs statements in order until one produces a ReturnResult. Returns
     * that result's value, or null when the list ends without a return.
     */
    public CommandValue run() {
        CommandValue result = null;
        this.state = ExecState.STATE_EXEC;
        int size = this.statements.size();
        int i = 0;
        while (i < size) {
            ReturnResult executeCommand = executeCommand((BaseCommand) this.statements.get(i));
            if (executeCommand != null) {
                result = executeCommand.value;
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * Only the statement list is kept; DebugCommandExecutor uses the two names for its failure
     * log.
     */
    public void setBody(String str, String str2, List statements) {
        this.statements = statements;
    }

    /**
     * Goes through storeValue, so the value lands in localVars only if localVars already holds the
     * name.
     */
    public void setVariable(String str, CommandValue value) {
        storeValue(str, value);
    }

    public void setLocalVars(Map map) {
        this.localVars = map;
    }

    /**
     * Checks only this executor's own variables, not localVars.
     */
    public boolean hasValue(String str) {
        return this.variables.containsKey(str);
    }
}
