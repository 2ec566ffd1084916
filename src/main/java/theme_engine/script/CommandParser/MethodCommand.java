package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;Method name="angle" model="Math" method="sin" args="t"/&gt;: a call run where an expression
 * names it as [sin]; the result is kept in the variable "angle".
 */
public class MethodCommand extends ArgsCommand {

    private MethodCommand() {
        super(TYPE_METHOD);
    }

    public static MethodCommand create(XmlPullParser parser, int index) {
        MethodCommand command = new MethodCommand();
        parseArgs(command, parser, index);
        command.key = parser.getAttributeValue(null, ModelNames.ATTR_NAME);
        return command;
    }
}
