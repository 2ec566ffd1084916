package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;Return target="x"/&gt;: ends the function, with the value of x if given.
 */
public class ReturnCommand extends BaseCommand {
    public String variable;

    private ReturnCommand() {
        super(TYPE_RETURN);
    }

    public static ReturnCommand create(XmlPullParser parser, int index) {
        ReturnCommand command = new ReturnCommand();
        command.index = index;
        command.variable = parser.getAttributeValue(null, ModelNames.ATTR_TARGET);
        return command;
    }
}
