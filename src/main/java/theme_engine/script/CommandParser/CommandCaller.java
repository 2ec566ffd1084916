/*
 * Callback an executor uses to run another script function by scope and name.
 */
package theme_engine.script.CommandParser;

public interface CommandCaller {
    CommandValue call(String str, String str2, CommandValue[] commandValues);
}
