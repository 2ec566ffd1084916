/*
 * Turns one statement of the theme script language into one XML tag string, or "" for comments and
 * some unmapped calls. convertLine first tries to read the line as name = value, choosing among
 * expression, object creation, qualified call, literal and function-call forms. Anything else is
 * matched against keywords and call shapes. parseCall splits call text into prefix, method and
 * arguments using regular expressions that are compiled on first use and kept in static fields.
 * The static objectVarNames set links lines: a variable created with new makes later calls on it
 * emit modelRef instead of model.
 */
package theme_engine.script.translate;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptLineConverter {

    private static Pattern CALL_NO_ARGS_PATTERN;
    private static Pattern OBJECT_PREFIX_PATTERN;
    private static Pattern METHOD_NAME_PATTERN;
    private static Pattern ARGS_PATTERN;
	
	private static Pattern CALL_START_PATTERN;
	
	
    /**
     * Each %s is filled by String.format with the value as given. Only the if and else if paths
     * escape < and > first.
     */
    private final static String VAR_TEMPLATE = "<ExperimentVar name=\"%s\" type=\"%s\" value=\"%s\"/>";
	private final static String GLOBAL_VAR_TEMPLATE = "<GlobalVar name=\"%s\" type=\"%s\" value=\"%s\"/>";
	
	private final static String CALL_REF_ARGS_TEMPLATE = "<ExperimentCallMethod target=\"%s\" modelRef=\"%s\" method=\"%s\" args=\"%s\"/>";
    private final static String CALL_REF_TEMPLATE = "<ExperimentCallMethod target=\"%s\" modelRef=\"%s\" method=\"%s\"/>";
	
	
	private final static String CALL_MODEL_ARGS_TEMPLATE = "<ExperimentCallMethod target=\"%s\" model=\"%s\" method=\"%s\" args=\"%s\"/>";
	private final static String CALL_MODEL_TEMPLATE = "<ExperimentCallMethod target=\"%s\" model=\"%s\" method=\"%s\"/>";
	
	private final static String CALL_REF_NO_TARGET_ARGS_TEMPLATE = "<ExperimentCallMethod modelRef=\"%s\" method=\"%s\" args=\"%s\"/>";
	private final static String CALL_REF_NO_TARGET_TEMPLATE = "<ExperimentCallMethod  modelRef=\"%s\" method=\"%s\"/>";

	
	private final static String CALL_MODEL_NO_TARGET_ARGS_TEMPLATE = "<ExperimentCallMethod  model=\"%s\" method=\"%s\" args=\"%s\"/>";
	private final static String CALL_MODEL_NO_TARGET_TEMPLATE = "<ExperimentCallMethod  model=\"%s\" method=\"%s\"/>";
	
	private final static String RETURN_TEMPLATE = "<Return target=\"%s\"/>";
	private final static String CALL_FUNC_TEMPLATE = "<CallFunc target=\"%s\" method=\"%s\" args=\"%s\"/>";
	private final static String COMMAND_TEMPLATE = "<Command target=\"%s\" value=\"%s\" />";
	
	private final static String IF_TEMPLATE = "<IF judge=\"%s\" />";
	private final static String ELSEIF_TEMPLATE = "<ELSEIF judge=\"%s\" />";	
	private final static String ELSE_TAG = "<ELSE/>";
	private final static String ENDIF_TAG = "<ENDIF/>";
	
	private final static String FUNCTION_TEMPLATE = "<Function action=\"%s\" args=\"%s\">";
	private final static String END_FUNCTION_TAG = "</Function>";
	

	// qualified call
	// with args: mdl.mtd(arg1, ..argN)
    // without args: mdl.mtd()
    private final static String QUALIFIED_CALL_ARGS_REGEX = "^[a-z|0-9|A-Z|_]+[\\.]+[a-z|0-9|A-Z|_]+[(]+.+[)]";
    /**
     * The args form needs at least one character between the parentheses, so mdl.mtd() matches
     * only this pattern.
     */
    private final static String QUALIFIED_CALL_NO_ARGS_REGEX = "^[a-z|0-9|A-Z|_]+[\\.]+[a-z|0-9|A-Z|_]+[(]+[)]";

    // object.
    private final static String OBJECT_PREFIX_REGEX = "^[a-z|0-9|A-Z|_]+[\\.]";

    // method name: word chars followed by "("
    private final static String METHOD_NAME_REGEX = "[a-z|0-9|A-Z|_]+[(]";
	
    // arguments: \(.+\)
    private final static String ARGS_REGEX = "[(]+.+[)]";
	
	/**
	 * Used with find, so a call anywhere in the text counts, not just one at its start.
	 */
	private final static String CALL_START_REGEX = "[a-z|0-9|A-Z|_]+[(]";
	
	
    // qualified call with args: mdl.mtd(args)
    private static Pattern CALL_WITH_ARGS_PATTERN;


    // names of variables created with "new"
    private static Set objectVarNames = new HashSet();
    private static Set seenNames = new HashSet();

    /**
     * The result depends on earlier calls, because this both reads and adds to objectVarNames.
     */
    public static String convertLine(String ln) 
    {
        String result;
        String tag = ln.trim();

        // assignment (not a "!=" comparison)
        if (!ln.matches("(?s).*(!=|>=|<=|=>|=<).*")) 
        {
			// A "==" comparison splits into three parts, e.g. "a == b" gives "a ", "" and " b", so
			// only a single '=' takes the assignment path. Two-part lines that fit none of the
			// cases below fall through to the statement checks.
			String[] parts = ln.split("=");		
			if (parts.length == 2)
			{
				String name = parts[0].trim();
				String value = parts[1].trim();

				if (isExpression(value)) 
				{
					//var a = exp(!b)
					String expValue = value.replace("exp(", "");
					// Drops the closing parenthesis, e.g. "exp(!b)" becomes "!b)" and then "!b".
					// Whitespace inside is removed before formatting.
					expValue = expValue.substring(0, expValue.length() - 1);			      
					name = name.replace("var ", "");	
					
					return String.format(COMMAND_TEMPLATE, 
											name.trim(), 
											expValue.replaceAll("\\s*", ""));
				}
				else if (isNewObject(value)) 
				{
					//var a = new Activity
					value = value.replace("new", "").trim();
					// Prefixing ObjectFactory turns "new Activity(x)" into the qualified call
					// ObjectFactory.Activity(x), which gives model ObjectFactory, method Activity
					// and args x.
					value = "ObjectFactory." + value;
					// Registering the name here makes later calls on it, in this or any later
					// line, use the modelRef templates.
					objectVarNames.add(name.replace("var ", ""));

					CallParts parts2 = parseCall(value);
					// args is null when the parentheses are empty, which selects the template
					// without an args attribute.
					if (parts2.args != null) 
					{
						result = String.format(CALL_MODEL_ARGS_TEMPLATE, 
													name.replace("var ", "").trim(), 
													parts2.modelName, 
													parts2.methodName, 
													parts2.args);
					} else {
						result = String.format(CALL_MODEL_TEMPLATE, 
													name.replace("var ", "").trim(), 
													parts2.modelName, 
													parts2.methodName);
					}
					return result;
				}
				else if (isQualifiedCall(value)) 
				{
					CallParts parts2 = parseCall(value);
					String objName = parts2.modelName;

					// A prefix registered by an earlier new line is emitted as modelRef. Any other
					// prefix is taken as a model name.
					if (objectVarNames.contains(parts2.modelName)) 
					{
						if (parts2.args == null) 
						{
							result = String.format(CALL_REF_TEMPLATE, 
														name.replace("var ", "").trim(), 
														objName, 
														parts2.methodName);
						} 
						else 
						{
							result = String.format(CALL_REF_ARGS_TEMPLATE, 
														name.replace("var ", "").trim(), 
														objName, 
														parts2.methodName, 
														parts2.args);
						}
					} 
					else if (parts2.args == null) 
					{
						result = String.format(CALL_MODEL_TEMPLATE, 
													name.replace("var ", "").trim(), 
													objName, 
													parts2.methodName);
					} 
					else 
					{
						result = String.format(CALL_MODEL_ARGS_TEMPLATE, 
													name.replace("var ", "").trim(), 
													objName, 
													parts2.methodName, 
													parts2.args);
					}
					return result;
				}
				
				// var a = 1
				else if (!isCall(value)) 
				{
					if (isComment(value)) 
                    {
                        return "";
				
					} else if (isGlobalVar(name) ) 
                    {
                        //gvar a = 1
                        return String.format(GLOBAL_VAR_TEMPLATE, 
												name.replace("gvar", "").trim(), 
												ValueTypeDetector.detectType(value), 
												value);
                    } 
                    else 
					{
						// For "var a = 1" the name becomes "a" and detectType gives "int". The
						// gvar check above tests the name part, e.g. "gvar g = true".
						return String.format(VAR_TEMPLATE, 
													name.replace("var", "").trim(), 
													ValueTypeDetector.detectType(value), 
													value);
                    }
				} 
				else 
				{
					CallParts parts2 = parseCall(value);
					// Only an unprefixed call becomes CallFunc here. A prefixed call that is not a
					// whole qualified call, such as "x = a.f(1) + 2", returns nothing and falls
					// through to the statement checks.
					if (parts2.modelName == null) 
					{
						return String.format(CALL_FUNC_TEMPLATE, 
													name.replace("var ", "").trim(), 
													parts2.methodName, 
													parts2.args);
					}
				}
            }
        }

        // From here the whole trimmed line is tested. "else if" must come before "else", since
        // startsWith("else") would also accept it.
        result = "";
        tag = ln.trim();
        String name = "";
        String args = "";
        String value = "";
        if (tag.startsWith("if")) 
        {
			args = extractArgs(tag);
            // Spaces are removed and < and > escaped so the condition fits in an XML attribute,
            // e.g. "if (a < b)" gives judge "a&lt;b".
            value = args.replaceAll(" ", "");
            value = value.replaceAll("<", "&lt;");
            value = value.replaceAll(">", "&gt;");
            result = String.format(IF_TEMPLATE, 
										value);
            
        } else if (tag.startsWith("else if")) 
        {  
            args = extractArgs(tag);
			value = args.replaceAll(" ", "");
            value = value.replaceAll("<", "&lt;");
            value = value.replaceAll(">", "&gt;");
            
			result = String.format(ELSEIF_TEMPLATE, 
										value);

        } else if (tag.startsWith("else")) {
            result = ELSE_TAG;
            
        } else if (tag.startsWith("endif")) {
            result = ENDIF_TAG;
           
		} else if (tag.startsWith("function")) {
            //function name(args)
            CallParts parts = parseCall(tag);
            // For "function run(a, b)" args is "a, b". An empty list, as in run(), leaves args as
            // "".
            if (parts != null) {
				args = "";
                if (parts.args != null) {
					args = parts.args;
                }
            }
			name = extractFunctionName(tag);
            result = String.format(FUNCTION_TEMPLATE, name, args);
		} else if (tag.startsWith("endfunction")) {
            //</Function>
            result = END_FUNCTION_TAG;
		} else if (tag.equals("return") || tag.startsWith("return ")) {
			// A bare return gives an empty target, and "return x" gives target x.
			name = tag.replaceAll("return", "").trim();
			result = String.format(RETURN_TEMPLATE, name);
        } else if (isQualifiedCall(tag)) {

            CallParts parts = parseCall(tag);
            String name1 = parts.modelName;

            if (objectVarNames.contains(parts.modelName)) {
            
				if (parts.args == null) {
					
					result = String.format(CALL_REF_NO_TARGET_TEMPLATE, 
												name1, 
												parts.methodName);
					
                } else {
                    
					if (parts.args == null) {
                        parts.args = "";
                    }
                    result = String.format(CALL_REF_NO_TARGET_ARGS_TEMPLATE, 
													name1, 
													parts.methodName, 
													parts.args);
                }
            } else {
                if (parts.args == null) {
                    result = String.format(CALL_MODEL_NO_TARGET_TEMPLATE, 
													name1, 
													parts.methodName);
                } else {
                    result = String.format(CALL_MODEL_NO_TARGET_ARGS_TEMPLATE, 
													name1, 
													parts.methodName, 
													parts.args);
                }
            }

        } else if (isCall(tag)) {
          
			CallParts parts = parseCall(tag);
            // An unprefixed call becomes CallFunc with an empty target. A prefixed call that
            // failed the whole-line qualified test yields "".
            if (parts.modelName == null) 
			{
				if (parts.args == null) 
				{
                    parts.args = "";
                }
				result = String.format(CALL_FUNC_TEMPLATE, "", parts.methodName, parts.args);				
            } else {
                result = "";
            }
			
        } else if (isComment(tag)) {
            result = "";
        } else if (isGlobalVar(tag)) {
            // A gvar line without "=" becomes a declaration with empty type and value.
            result = String.format(GLOBAL_VAR_TEMPLATE, 
                            tag.replace("gvar", "").trim(), 
                            "", 
                            "");
        } else {
            // Any other line, including an empty one, becomes an ExperimentVar tag named by the
            // line with "var" removed.
            result = String.format(VAR_TEMPLATE, 
                            tag.replace("var", "").trim(), 
                            "", 
                            "");
        }

        return result;
    }
	
	/**
	 * Skips the eight characters of "function" and returns the trimmed text before the first "(",
	 * so "function run(a)" gives "run". Text without "(" makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String extractFunctionName(String expression) 
	{
		final String tagStart = "function";
		String noTag = expression.substring(tagStart.length());		
		int bracket = noTag.indexOf("(");
		String name = noTag.substring(0, bracket);
		return name.trim();
	}
	
	/**
	 * The three parts are extracted independently from the same text. modelName is null without a
	 * leading "name." prefix, and args is null without non-empty parentheses.
	 */
	private static CallParts parseCall(String expression) 
	{
		CallParts parts = new CallParts();
		parts.modelName = extractModelName(expression);
		parts.methodName = extractMethodName(expression);
		parts.args = extractArgs(expression);
		return parts;
	}
	
	private static String extractModelName(String expression) 
	{
		String data = null;
		if (OBJECT_PREFIX_PATTERN == null) 
		{
			OBJECT_PREFIX_PATTERN = Pattern.compile(OBJECT_PREFIX_REGEX);
		}
		// The pattern is anchored at the start, so "mdl.mtd(x)" yields "mdl." and then "mdl",
		// while "f(x)" yields null.
		Matcher matcher = OBJECT_PREFIX_PATTERN.matcher(expression);
		if (matcher.find()) 
		{
			data = matcher.group();
			data = data.replace(".", "");
		}
		return data;
	}	
	
	private static String extractMethodName(String expression) 
	{
		if (METHOD_NAME_PATTERN == null) 
		{
			METHOD_NAME_PATTERN = Pattern.compile(METHOD_NAME_REGEX);
		}
		// find returns the first word run directly followed by "(", so in "mdl.mtd(x)" it skips
		// "mdl" and gives "mtd".
		Matcher matcher = METHOD_NAME_PATTERN.matcher(expression);

		if (!matcher.find()) 
			new RuntimeException("getMtd fail cmd:" + expression);

		// When nothing matched, Matcher.group throws IllegalStateException, so text with no "("
		// fails here.
		String data = matcher.group();
		if (data != null) 
		{
			data = data.replace("(", "");
			data = data.replace(")", "");
		}
		return data;
	}

	private static String extractArgs(String expression) 
	{
		String data = null;
		if (ARGS_PATTERN == null) 
		{
			ARGS_PATTERN = Pattern.compile(ARGS_REGEX);
		}

		// The match is greedy from the first "(" to the last ")", and every parenthesis is then
		// removed, e.g. "mdl.mtd(a, b)" gives "a, b". "mtd()" has nothing between them and gives
		// null.
		Matcher matcher = ARGS_PATTERN.matcher(expression);

		if (!matcher.find()) 
		{
			// no argument list
		}
		else 
		{
			data = matcher.group();
			if (data != null) {
				data = data.replace("(", "");
				data = data.replace(")", "");
			}
		}

		return data;
	}

	private static boolean isQualifiedCall(String expression) 
	{
		// Both patterns are compiled under this one null check, so they are set together.
		if (CALL_WITH_ARGS_PATTERN == null) 
		{
			CALL_WITH_ARGS_PATTERN = Pattern.compile(QUALIFIED_CALL_ARGS_REGEX);
			CALL_NO_ARGS_PATTERN = Pattern.compile(QUALIFIED_CALL_NO_ARGS_REGEX);
		}
		// matches requires the whole text to be the call, so "mdl.mtd(1) + 2" is not qualified.
		return (CALL_WITH_ARGS_PATTERN.matcher(expression).matches() ||
						CALL_NO_ARGS_PATTERN.matcher(expression).matches());
	}

	private static boolean isCall(String expression) 
	{
		if (CALL_START_PATTERN == null) 
		{
			CALL_START_PATTERN = Pattern.compile(CALL_START_REGEX);
		}

		return CALL_START_PATTERN.matcher(expression).find();
	}

	private static boolean isExpression(String expression) 
	{
		return expression.startsWith("exp(");
	}

    private static boolean isNewObject(String expression) 
	{
        return expression.startsWith("new ");
    }

    private static boolean isGlobalVar(String expression) 
	{
        return expression.startsWith("gvar");
    }

    private static boolean isVarDeclaration(String expression) 
	{
        return expression.startsWith("var");
    }

    private static boolean isFunctionStart(String expression) 
	{
        return expression.startsWith("function");
    }
    
	private static boolean isComment(String expression) 
	{
        return expression.startsWith("//");
    }
}
