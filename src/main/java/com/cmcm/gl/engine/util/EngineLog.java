/*
 * Holds the engine log tag, while log has an empty body.
 */
package com.cmcm.gl.engine.util;

public class EngineLog {
	public static final String TAG = "CMEngine";
	public static void log(String tag, String msg) {
	}
}
