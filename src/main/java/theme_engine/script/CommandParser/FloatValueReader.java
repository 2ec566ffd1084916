package theme_engine.script.CommandParser;

/**
 * Resolves a statement reference in an expression by running that method statement and reading the
 * float it stored under its key.
 */
class FloatValueReader implements FloatLookup {
    final CommandExecutor owner;

    FloatValueReader(CommandExecutor executor) {
        this.owner = executor;
    }

    @Override
    public float lookupFloat(String str) {
        BaseCommand command = this.owner.getCommand(str);
        this.owner.executeMethod(command);
        return this.owner.getValue(command.key).floatValue;
    }
}
