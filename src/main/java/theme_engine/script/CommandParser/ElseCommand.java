package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;ELSE/&gt;: the last branch of the open conditional block.
 */
public class ElseCommand extends BaseCommand {

    private ElseCommand() {
        super(TYPE_ELSE);
    }

    public static ElseCommand create(XmlPullParser parser, int index) {
        ElseCommand command = new ElseCommand();
        command.index = index;
        return command;
    }
}
