/*
 * Callbacks at the start and end of a transition in a container, with the old view and the next
 * id.
 */
package com.cmcm.gl.transition;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;

public interface TransitionListener {
	public void startTransition(Transition transition, GLViewGroup container, GLView old, int nextId);
	public void endTransition(Transition transition, GLViewGroup container, GLView old, int nextId);
}
