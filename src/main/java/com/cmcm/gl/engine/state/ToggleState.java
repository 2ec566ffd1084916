/*
 * Int flag starting at STATE_ON; isOn is true only for 1, so any other value reads as off.
 */
package com.cmcm.gl.engine.state;

public class ToggleState {
	public static final int STATE_ON = 1;
	public static final int STATE_OFF = 0;
	private int state = STATE_ON;

	public ToggleState() {
	}

	public void setState(int s) {
		state = s;
	}

	public boolean isOn() {
		return state == STATE_ON;
	}
}
