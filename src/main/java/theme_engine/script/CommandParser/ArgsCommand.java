/*
 * Reads the scope, method name, argument list and type list shared by call statements, and answers
 * per-argument type queries. Both lists come from comma-separated attributes and are matched by
 * position.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * A call of a registered function with typed arguments: model="scope" method="name"
 * args="a,b" argsType="ref,float". Arguments without a type are float expressions.
 */
public abstract class ArgsCommand extends BaseCommand {
    public String[] args;
    public String[] argsType;
    public String scope;

    protected ArgsCommand(int type) {
        super(type);
    }

    /**
     * Subclasses call this from their create methods before reading their own attributes, so a
     * subclass may overwrite what it sets here.
     */
    protected static void parseArgs(ArgsCommand command, XmlPullParser parser, int index) {
        command.index = index;
        command.scope = parser.getAttributeValue(null, ModelNames.ATTR_MODEL);
        command.name = parser.getAttributeValue(null, ModelNames.ATTR_METHOD);
        String args = parser.getAttributeValue(null, ModelNames.ATTR_ARGS);
        // A missing, empty or blank attribute leaves args null rather than an empty array.
        if (args != null && !args.trim().isEmpty()) {
            command.args = split(args);
        }
        String types = parser.getAttributeValue(null, ModelNames.ATTR_ARGS_TYPE);
        if (types != null && !types.trim().isEmpty()) {
            command.argsType = split(types);
        }
    }

    /**
     * Splits on commas and trims each item: "a, b ,c" gives ["a","b","c"]; String.split drops
     * trailing empty items, so "a,b," gives ["a","b"], while "a,,b" keeps an empty middle item.
     */
    static String[] split(String list) {
        String[] items = list.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    /**
     * Yields "" when no types were given or the list is shorter than the arguments, so every is*
     * query below answers false for that argument.
     */
    private String argType(int i) {
        return argsType != null && i < argsType.length ? argsType[i] : "";
    }

    public boolean isReference(int i) {
        return CommandValue.TYPE_NAME_REF.equals(argType(i));
    }

    public boolean isBooleanArg(int i) {
        return CommandValue.TYPE_NAME_BOOLEAN.equals(argType(i));
    }

    public boolean isStringArg(int i) {
        return CommandValue.TYPE_NAME_STRING.equals(argType(i));
    }
}
