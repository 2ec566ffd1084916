/*
 * Base for commands holding a comparison, splitting its text into left operand, operator and right
 * operand.
 */
package theme_engine.script.CommandParser;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public abstract class judgeCommand extends BaseCommand {
    public String expression;
    public String left;
    public String operator;
    public String right;
    /**
     * Characters that make up comparison operators; any run of them is taken as the operator.
     */
    public static final Set OPERATOR_CHARS = new HashSet();

    static {
        OPERATOR_CHARS.add('>');
        OPERATOR_CHARS.add('<');
        OPERATOR_CHARS.add('=');
        OPERATOR_CHARS.add('!');
    }

    protected judgeCommand(int i) {
        super(i);
    }

    /**
     * Left takes the characters before the first operator character, the operator takes the run of
     * them, and right takes everything after. So "a>=5" gives "a", ">=", "5", and spaces stay in
     * the parts. With no operator character only expression is set; empty input sets nothing.
     */
    protected static void splitExpression(judgeCommand judgecommand, String str) {
        if (!TextUtils.isEmpty(str)) {
            StringBuffer stringbuffer = new StringBuffer();
            StringBuffer stringbuffer1 = new StringBuffer();
            StringBuffer stringbuffer2 = new StringBuffer();
            boolean flag = false;
            char ac[] = str.toCharArray();
            int i = 0;
            do {
                if (i >= ac.length)
                    break;
                if (!OPERATOR_CHARS.contains(ac[i])) {
                    if (flag) {
                        stringbuffer1.append(str.substring(i));
                        break;
                    }
                    stringbuffer.append(ac[i]);
                } else {
                    flag = true;
                    stringbuffer2.append(ac[i]);
                }
                i++;
            } while (true);
            judgecommand.expression = str;
            if (flag) {
                judgecommand.operator = stringbuffer2.toString();
                judgecommand.left = stringbuffer.toString();
                judgecommand.right = stringbuffer1.toString();
            }
        }
    }
}
