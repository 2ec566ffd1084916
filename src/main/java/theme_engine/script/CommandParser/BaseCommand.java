package theme_engine.script.CommandParser;

/**
 * One script statement. The type codes follow the script tags:
 * 1 Var, 2 Command, 3 Method, 4 CallFunc, 5 CallMethod, 6 IF, 7 ELSE, 8 ELSEIF, 9 ENDIF,
 * 10 ExperimentCallMethod, 11 ExperimentVar, 12 Return.
 */
public abstract class BaseCommand {
    public static final int TYPE_VAR = 1;
    public static final int TYPE_COMMAND = 2;
    public static final int TYPE_METHOD = 3;
    public static final int TYPE_CALL_FUNC = 4;
    public static final int TYPE_CALL_METHOD = 5;
    public static final int TYPE_IF = 6;
    public static final int TYPE_ELSE = 7;
    public static final int TYPE_ELSEIF = 8;
    public static final int TYPE_ENDIF = 9;
    public static final int TYPE_EXPERIMENT_CALL_METHOD = 10;
    public static final int TYPE_EXPERIMENT_VAR = 11;
    public static final int TYPE_RETURN = 12;

    public final int type;
    // position in the function body
    public int index;
    // variable the statement declares or writes
    public String key;
    // method a call statement invokes; [name] in an expression refers to a Method statement by it
    public String name;

    protected BaseCommand(int type) {
        this.type = type;
    }
}
