/*
 * Builds an IF statement holding its position and its judge expression, which is handed to the
 * judgeCommand splitExpression method.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;IF judge="x&amp;gt;3"/&gt;: opens a conditional block.
 */
public class IFCommand extends judgeCommand {

    private IFCommand() {
        super(TYPE_IF);
    }

    public static IFCommand create(XmlPullParser parser, int index) {
        IFCommand command = new IFCommand();
        command.index = index;
        splitExpression(command, parser.getAttributeValue(null, ModelNames.ATTR_JUDGE));
        return command;
    }
}
