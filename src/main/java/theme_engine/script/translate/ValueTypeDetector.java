/*
 * Maps a literal's source text to the type name written into var tags. It tries string, boolean,
 * int, float, long and null forms in that order and returns "" when none applies.
 */
package theme_engine.script.translate;

public class ValueTypeDetector 
{
    public static String detectType(String str) 
	{
		String detType = "";
		// Empty text is handled first because isStringLiteral reads charAt(0). The order settles
		// overlaps: "3" is int and "2.5" is float.
		if (str.isEmpty()) 
		{
			detType = "";
		} else if (isStringLiteral(str)) {
			detType = "string";
		} else if (isBoolean(str)) {
			detType = "boolean";
		} else if (isInt(str)) {
			detType = "int";
		} else if (isFloat(str)) {
			detType = "float";
		} else if (isLong(str)) {
			detType = "long";
		} else if (isNullLiteral(str)) {
			detType = "ref";
		} else {
			detType = "";
		}
		return detType;
	}

    public static boolean isStringLiteral(String val) 
	{
        // A leading '@' marks a string literal, e.g. @title.
        char firstChar = val.charAt(0);
        return firstChar == '@';
    }

    public static boolean isBoolean(String val) 
	{
        return (val.equals("true") || val.equals("false"));
    }

    public static boolean isNumeric(String str) 
	{
        return isInt(str) || isDouble(str) || isFloat(str);
    }

    public static boolean isInt(String str) 
	{
        boolean is = false;
        try {
            Integer.parseInt(str);
            is = true;
        } catch (NumberFormatException nfe) {}
        return is;
    }

    public static boolean isFloat(String str) 
	{
        boolean is = false;
        try {
            Float.parseFloat(str);
            is = true;
        } catch (NumberFormatException nfe) {}
        return is;
    }

    public static boolean isDouble(String str)
	{
        boolean is = false;
        try {
            Double.parseDouble(str);
            is = true;
        } catch (NumberFormatException nfe) {}
        return is;
    }

    public static boolean isLong(String str)
	{
        boolean is = false;
        try {
            Long.parseLong(str);
            is = true;
        } catch (NumberFormatException nfe) {}
        return is;
    }

    public static boolean isNullLiteral(String val)
	{
        // Any text starting with null, not only null itself, is typed ref.
        return val.startsWith("null");
    }
}
