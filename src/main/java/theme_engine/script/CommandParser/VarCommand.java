/*
 * Builds a variable declaration from its name, type and value attributes, storing the typed value
 * for the variable named by key.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;Var name="x" type="float" value="1"/&gt;: stores a typed value under its name.
 */
public class VarCommand extends BaseCommand {
    public CommandValue value;

    private VarCommand() {
        super(TYPE_VAR);
    }

    public static VarCommand create(XmlPullParser parser, int index) {
        VarCommand command = new VarCommand();
        command.index = index;
        command.key = parser.getAttributeValue(null, ModelNames.ATTR_NAME);
        // Type and value pass through unchanged, null when absent, and unlike ExperimentVar no "@"
        // is stripped.
        command.value = new CommandValue(parser.getAttributeValue(null, ModelNames.ATTR_TYPE),
                parser.getAttributeValue(null, ModelNames.ATTR_VALUE));
        return command;
    }
}
