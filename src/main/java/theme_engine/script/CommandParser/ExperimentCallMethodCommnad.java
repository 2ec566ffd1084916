package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * &lt;ExperimentCallMethod target="w" model="Math" method="abs" args="x"/&gt;: calls a registered
 * function; with modelRef the registry name is read from that variable.
 */
public class ExperimentCallMethodCommnad extends ExperimentArgs {
    public String scopeVariable;

    private ExperimentCallMethodCommnad() {
        super(TYPE_EXPERIMENT_CALL_METHOD);
    }

    public static ExperimentCallMethodCommnad create(XmlPullParser parser, int index) {
        ExperimentCallMethodCommnad command = new ExperimentCallMethodCommnad();
        parseArgs(command, parser, index);
        command.scopeVariable = parser.getAttributeValue(null, ModelNames.ATTR_MODEL_REF);
        return command;
    }
}
