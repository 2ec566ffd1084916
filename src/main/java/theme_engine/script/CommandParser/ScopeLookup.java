package theme_engine.script.CommandParser;

/**
 * Lets the expression evaluator read names through the executor, so localVars entries shadow the
 * executor's own variables.
 */
class ScopeLookup implements ValueLookup {
    final CommandExecutor owner;

    ScopeLookup(CommandExecutor executor) {
        this.owner = executor;
    }

    @Override
    public CommandValue lookupValue(String str) {
        return this.owner.getValue(str);
    }
}
