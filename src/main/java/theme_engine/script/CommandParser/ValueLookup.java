package theme_engine.script.CommandParser;

/**
 * Gives an operand's CommandValue; null makes the evaluator parse it numerically.
 */
public interface ValueLookup {
    CommandValue lookupValue(String s);
}
