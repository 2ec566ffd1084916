/*
 * Builds an assignment statement from its target and value attributes, keeping both as the raw
 * strings; an absent attribute leaves the field null.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;Command target="x" value="x+speed*2"/&gt;: assigns the value of the expression to target.
 */
public class ExpCommand extends BaseCommand {
    public String target;
    public String expression;

    private ExpCommand() {
        super(TYPE_COMMAND);
    }

    public static ExpCommand create(XmlPullParser parser, int index) {
        ExpCommand command = new ExpCommand();
        command.index = index;
        command.target = parser.getAttributeValue(null, ModelNames.ATTR_TARGET);
        command.expression = parser.getAttributeValue(null, ModelNames.ATTR_VALUE);
        return command;
    }
}
