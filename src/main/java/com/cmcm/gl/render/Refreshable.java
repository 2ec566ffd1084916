/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.cmcm.gl.render;

public interface Refreshable {
	public void refresh();
}
