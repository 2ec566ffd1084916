package theme_engine.script.CommandParser;

/**
 * Turns a bracketed token such as "[3]" into its float value.
 */
public interface FloatLookup {

    float lookupFloat(String s);

}
