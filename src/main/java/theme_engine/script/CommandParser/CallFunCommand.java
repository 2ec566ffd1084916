package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;CallFunc target="r" method="area" args="w,2"/&gt;: calls a script function, optionally of
 * the script named by model.
 */
public class CallFunCommand extends ExperimentArgs {

    private CallFunCommand() {
        super(TYPE_CALL_FUNC);
    }

    public static CallFunCommand create(XmlPullParser parser, int index) {
        CallFunCommand command = new CallFunCommand();
        parseArgs(command, parser, index);
        return command;
    }
}
