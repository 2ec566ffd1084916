/*
 * Builds a variable statement that either holds a typed literal or names another variable to copy
 * from; exactly one of literal and sourceName is set by create.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;ExperimentVar name="x" type="int" value="1"/&gt;: a copy of the literal, or with type ""
 * a copy of the variable named by value.
 */
public class ExperimentVarCommand extends BaseCommand {
    public CommandValue literal;
    public String sourceName;

    private ExperimentVarCommand() {
        super(TYPE_EXPERIMENT_VAR);
    }

    public static ExperimentVarCommand create(XmlPullParser parser, int index) {
        ExperimentVarCommand command = new ExperimentVarCommand();
        command.index = index;
        command.key = parser.getAttributeValue(null, ModelNames.ATTR_NAME);
        String type = parser.getAttributeValue(null, ModelNames.ATTR_TYPE);
        String value = parser.getAttributeValue(null, ModelNames.ATTR_VALUE);
        // A missing or empty type means value is a variable name; sourceName stays null if value
        // is also absent.
        if (type == null || type.isEmpty()) {
            command.sourceName = value;
        } else {
            // Every "@" in the value is removed, not only a leading one: "@a@b" becomes "ab".
            command.literal = new CommandValue(type, value == null ? null : value.replace("@", ""));
        }
        return command;
    }
}
