package theme_engine.script.CommandParser;

/**
 * Carries a key, a value and start and end positions, tied to the DebugCommandExecutor passed at
 * construction.
 */
class ParseToken {
    final DebugCommandExecutor executor;
    public String key;
    public int start;
    public int end;
    public String value;

    ParseToken(DebugCommandExecutor debugcommandexecutor) {
        super();
        this.executor = debugcommandexecutor;
    }
}
