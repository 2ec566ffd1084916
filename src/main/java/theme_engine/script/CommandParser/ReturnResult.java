package theme_engine.script.CommandParser;

/**
 * Signals a return statement to run, carrying the returned value, or null when none was named.
 */
class ReturnResult {
    final CommandExecutor owner;
    CommandValue value;

    ReturnResult(CommandExecutor executor) {
        this.owner = executor;
        this.value = null;
    }
}
