/*
 * Builds an ELSEIF statement holding its position and its judge expression, which is handed to the
 * judgeCommand splitExpression method.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;ELSEIF judge="x==0"/&gt;: the next branch of the open conditional block.
 */
public class ElseIfCommand extends judgeCommand {

    private ElseIfCommand() {
        super(TYPE_ELSEIF);
    }

    public static ElseIfCommand create(XmlPullParser parser, int index) {
        ElseIfCommand command = new ElseIfCommand();
        command.index = index;
        splitExpression(command, parser.getAttributeValue(null, ModelNames.ATTR_JUDGE));
        return command;
    }
}
