/*
 * Builds a string of the current call stack, with frames joined by a fixed separator, and throws
 * an Error carrying a given message; throwError ignores obj.
 */
package com.cmcm.gl.engine.util;

public class DebugUtils {
	public static String getCallStackString() {
		Error e = new Error("CTextureManager deleteTexture null");
		StackTraceElement[] tempList = e.getStackTrace();
		int n = tempList.length;
		String tempStr = "";
		for (int i = 0; i < n; i++) {
			tempStr += tempList[i].toString() + "        '\\'    ";
		}
		return tempStr;
	}
	public static void throwError(Object obj,String errorStr) {
		throw new Error(errorStr);
	}
}
