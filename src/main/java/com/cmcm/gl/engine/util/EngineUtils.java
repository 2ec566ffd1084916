/*
 * Non-instantiable holder with a private constructor and no other members.
 */
package com.cmcm.gl.engine.util;

public final class EngineUtils {
	private EngineUtils() {
	}
}
