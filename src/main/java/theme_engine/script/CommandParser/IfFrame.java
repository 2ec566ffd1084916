package theme_engine.script.CommandParser;

/**
 * One level of an if chain: whether the enclosing block runs and whether a branch was taken.
 */
class IfFrame {
    public boolean enclosingActive;
    public boolean conditionMet;
    final CommandExecutor owner;

    IfFrame(CommandExecutor executor) {
        this.owner = executor;
    }
}
