package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;CallMethod target="w" model="Math" method="abs" args="x" argsType="float"/&gt;: calls a
 * registered function; args="@text" passes the text as one string.
 */
public class CallMethodCommand extends ArgsCommand {
    public String resultKey;
    private boolean singleLiteral;

    private CallMethodCommand() {
        super(TYPE_CALL_METHOD);
    }

    public static CallMethodCommand create(XmlPullParser parser, int index) {
        CallMethodCommand command = new CallMethodCommand();
        parseArgs(command, parser, index);
        command.resultKey = parser.getAttributeValue(null, ModelNames.ATTR_TARGET);
        String args = parser.getAttributeValue(null, ModelNames.ATTR_ARGS);
        // The "@" form replaces whatever parseArgs split: args="@1,2" becomes the single argument
        // "1,2" with singleLiteral set, while argsType is kept as parsed.
        if (args != null && args.startsWith("@")) {
            command.singleLiteral = true;
            command.args = new String[]{args.substring(1)};
        }
        return command;
    }

    public boolean isSingleLiteral() {
        return singleLiteral;
    }
}
