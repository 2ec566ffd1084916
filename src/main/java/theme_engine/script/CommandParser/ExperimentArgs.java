/*
 * Reads scope, method name, result variable and a comma-separated argument list for call
 * statements whose argument types are not declared but detected from each argument's text.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;
import theme_engine.script.translate.ValueTypeDetector;

/**
 * A call whose argument types are read from the arguments themselves (ValueTypeDetector):
 * type "" is a variable, "@text" a string literal, numbers and true/false literals.
 */
public abstract class ExperimentArgs extends BaseCommand {
    public String[] argNames;
    public String[] argTypes;
    public String scope;
    public String resultKey;

    protected ExperimentArgs(int type) {
        super(type);
    }

    protected static void parseArgs(ExperimentArgs command, XmlPullParser parser, int index) {
        command.index = index;
        command.scope = parser.getAttributeValue(null, ModelNames.ATTR_MODEL);
        command.name = parser.getAttributeValue(null, ModelNames.ATTR_METHOD);
        command.resultKey = parser.getAttributeValue(null, ModelNames.ATTR_TARGET);
        String args = parser.getAttributeValue(null, ModelNames.ATTR_ARGS);
        // A missing, empty or blank args attribute leaves both arrays null.
        if (args != null && !args.trim().isEmpty()) {
            command.argNames = ArgsCommand.split(args);
            command.argTypes = new String[command.argNames.length];
            for (int i = 0; i < command.argNames.length; i++) {
                // The two arrays are parallel and equal in length: args="w, 2" gives argNames
                // ["w","2"] and one detected type for each.
                command.argTypes[i] = ValueTypeDetector.detectType(command.argNames[i]);
            }
        }
    }
}
