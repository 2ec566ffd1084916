/*
 * Wraps a script target so it is visible only inside a frame range, which script code sets through
 * setFrame; the owning group feeds frame numbers to onFrame. On the range's start frame the first
 * pass records the target's position, rotation, scale, alpha and animator list, and later passes
 * restore them, so every pass starts from the same state. Every other call name is forwarded to
 * the target.
 */
package com.engine.parser.a.g.frame;

import java.util.ArrayList;

import com.cmcm.gl.engine.math.Vector3;
import com.engine.parser.core.EngineContext;
import com.engine.parser.widget.SceneObject;
import com.engine.parser.a.g.action.Animator;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

/**
 * Binds an element to a certain range of frames
 * 
 */
public class FrameBinding implements ScriptFunction {
	public static final String SET_FRAME = "setFrame";
	/**
	 * Animator list captured on the first applyState and added back to the target on every pass.
	 */
	ArrayList frames;
	private int startFrame, endFrame;
	private Snapshot startSnapshot, endSnapshot;
	private Vector3 position;
	private Vector3 rotation;
	private Vector3 scale;
	private float alpha;
	private ScriptFunction target;

	public FrameBinding(EngineContext ctx, ScriptFunction target) {
		this.target = target;

		// Starts hidden, and until setFrame is called the range is 0..0, so only frame 0 shows the
		// target.
		hide();
	}

	private void setRange(int startFrame, int endFrame) {
		this.startFrame = startFrame;
		this.endFrame = endFrame;
	}

	private void show() {
		invoke("setVisible", new CommandValue(true));
	}

	/**
	 * Records the target's state on first use and restores it afterwards
	 */
	private void applyState() {
		if (this.position == null) {
			// The target must be a SceneObject. A null position marks that nothing has been
			// captured yet.
			this.position = (((SceneObject) target).getPosition()).copy();
			this.rotation = (((SceneObject) target).getRotation()).copy();
			this.scale = (((SceneObject) target).getScale()).copy();
			this.alpha = ((SceneObject) target).getAlpha();
			// ArrayList.clone is shallow: the list is separate, but the same animator objects are
			// added back each pass.
			this.frames = (ArrayList) ((SceneObject) target).getAnimators()
					.clone();
		} else {
			((SceneObject) target).getPosition().x = this.position.x;
			((SceneObject) target).getPosition().y = this.position.y;
			((SceneObject) target).getPosition().z = this.position.z;
			((SceneObject) target).getRotation().x = this.rotation.x;
			((SceneObject) target).getRotation().y = this.rotation.y;
			((SceneObject) target).getRotation().z = this.rotation.z;
			((SceneObject) target).getScale().x = this.scale.x;
			((SceneObject) target).getScale().y = this.scale.y;
			((SceneObject) target).getScale().z = this.scale.z;
			((SceneObject) target).setAlpha(this.alpha);
			((SceneObject) target).clearAnimators();
		}
		// Runs after both capture and restore, so the saved animators are attached again for the
		// new pass.
		for (int i = 0; i < this.frames.size(); i++) {
			((SceneObject) target).addAnimator((Animator) this.frames.get(i));
		}
	}

	private void hide() {
		invoke("setVisible", new CommandValue(false));
	}

	public SceneObject getTarget() {
		return (SceneObject) target;
	}

	@Override
	public CommandValue invoke(String callName, CommandValue... args) {
		if (SET_FRAME.equals(callName)) {
			// Script numbers arrive as floats and are truncated, so 12.7 becomes 12. Both bounds
			// are inclusive.
			setRange((int) args[0].floatValue, (int) args[1].floatValue);
			return null;
		} else {
			return target.invoke(callName, args);
		}
	}

	public void onFrame(int frame) {
		if (frame >= startFrame && frame <= endFrame) {
			show();
			// State is applied only on the exact start frame, so a pass that never delivers that
			// frame keeps whatever state the target already has.
			if (frame == startFrame) {
				applyState();
			}
		} else {
			hide();
		}
	}
}
