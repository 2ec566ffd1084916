/*
 * Builds an ENDIF statement; it carries only its position in the function body and reads no
 * attributes.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;ENDIF/&gt;: closes the open conditional block.
 */
public class EndIfCommand extends BaseCommand {

    private EndIfCommand() {
        super(TYPE_ENDIF);
    }

    public static EndIfCommand create(XmlPullParser parser, int index) {
        EndIfCommand command = new EndIfCommand();
        command.index = index;
        return command;
    }
}
