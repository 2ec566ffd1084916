/*
 * Holds one product mode shared by all instances and by static callers. Scripts read it through
 * "getProductId", which returns the mode number; any other action returns null.
 */
package com.engine.parser.filter;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class ProductMode implements ScriptFunction {
	public static int MODE_STANDARD = 0;
    public static int MODE_PRO = 1;
	private static int currentMode = MODE_STANDARD;
	private static final String GET_PRODUCT_ID_CMD = "getProductId";



	public static void setMode(int mode) {
		currentMode = mode;
	}

	public static boolean isProMode() {
		return currentMode == MODE_PRO;
	}

	@Override
	public CommandValue invoke(String actionName, CommandValue... args) {

		CommandValue result = null;

		if (GET_PRODUCT_ID_CMD.equals(actionName)) {
			result = new CommandValue(currentMode);
		}

		return result;
	}
}
