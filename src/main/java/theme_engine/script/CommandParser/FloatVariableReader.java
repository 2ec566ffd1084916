package theme_engine.script.CommandParser;

/**
 * Resolves a statement reference by running that method statement, then reading its key through
 * getFloat, which yields 0 when missing.
 */
class FloatVariableReader implements FloatLookup {
    final CommandExecutor owner;

    FloatVariableReader(CommandExecutor executor) {
        this.owner = executor;
    }

    @Override
    public float lookupFloat(String str) {
        BaseCommand command = this.owner.getCommand(str);
        this.owner.executeMethod(command);
        return command == null ? 0.0f : this.owner.getFloat(command.key);
    }
}
