/*
 * Checked exception for engine failures, with or without a message.
 */
package com.cmcm.gl.engine.util;

public class EngineException extends Exception {
	private static final long serialVersionUID = 1L;

	public EngineException() {
		
	}
	public EngineException(String detailedMessage) {
		super(detailedMessage);
	}
}
