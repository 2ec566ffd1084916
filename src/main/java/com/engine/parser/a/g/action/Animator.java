package com.engine.parser.a.g.action;

import com.engine.parser.widget.SceneObject;

/**
 * An animator is responsible for updating a {@link SceneObject}.
 */
public abstract class Animator
{
	/** The node this object animates */
	protected SceneObject node;

	/**
	 * Attaches to this node
	 *
	 * @param node
	 *            to attach to
	 */
	public void attach(SceneObject node)
	{
		this.node = node;
	}

	/**
	 * Base method for update
	 */
	public abstract void update();

	/**
	 * Pauses animation
	 */
	public abstract void pause();

	/**
	 * Resumes animation
	 */
	public abstract void resume();

	/**
	 * Obtains current scene object
	 */
	public SceneObject getNode()
	{
		return node;
	}

	/**
	 * Notifies parent element that animator has finished (using kill flag)
	 *
	 * @return the kill flag -1
	 */
	public int notifyDone()
	{
		// An animator with no node has nothing to remove it from, so only the flag is returned.
		if (node != null) {
			node.scheduleRemoval(this);
		}

		// -1 is the value RepeatAnimator stores in progress to mark itself finished.
		return -1;
	}
}
