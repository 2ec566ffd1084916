/*
 * Drives a time-based animation for a TransformNode without writing any node values itself. Each
 * update turns elapsed uptime into a linear progress and an interpolated value, and passes both to
 * the TweenConfig. The constructor links the config, the node and this tween to one another.
 * Completion unlinks the node and runs the config's start action.
 */
package com.cmcm.gl.engine.c3dengine.tween.impl;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.tween.Interpolator2;
import com.cmcm.gl.engine.c3dengine.tween.Tweener;
import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;
import com.cmcm.gl.engine.c3dengine.tween.node.TransformNode;

public class ChildTween extends Tween {
	
	private int duration;
	private long startTime, elapsed;
	private Interpolator2 interpolator;
	private TweenConfig settings;
	private Runnable callback;
	private TransformNode target;
	public ChildTween(TransformNode obj, int duration, TweenConfig settings) {
		
		//Tweener把动画control本身绑定到TransformNode上
		target = obj;
		settings.setTarget(target);
		target.setTweenChild(this);

		this.duration = duration;

		this.settings = settings;
		interpolator = settings.getInterpolator();
	}	
	
	@Override
	public TweenConfig getSettings() {
		return settings;
	}

	@Override
	public void setCallback(Runnable runnable) {
		callback = runnable;
	}

	@Override
	public void update(){

		// A halted tween does nothing. After pause, the next update re-bases startTime on the
		// stored elapsed, so the time since the last update is dropped: an elapsed of 300 resumes
		// at 300.
		if (state == STATE_PAUSED || state == STATE_RUNNING) {

			if (state == STATE_PAUSED) {
				startTime = SystemClock.uptimeMillis() - elapsed;
				state = STATE_RUNNING;
			}

			if (startTime == 0) {
				startTime = SystemClock.uptimeMillis();
				settings.onCancel();
			}

			/*
			 * Check if current time difference is higher than the actual
			 * duration of tween
			 */
			elapsed = (int)(SystemClock.uptimeMillis() - startTime);
			// A duration of 0 ends on the first update, so the division below never sees a zero
			// divisor.
			if (elapsed >= duration) {
				elapsed = duration;
				
				//Tweener去除该tween
				Tweener.removeTween(this);
				
				// Apply ending value
				settings.onProgress(1f);
				settings.onUpdate(1f);
				
				target.setTweenChild(null);
				settings.onStart();
				if(settings.getStartAction()!=null)
					settings.getStartAction().run();
			} else {
				float progress = (float) (elapsed) / (float) (duration);
				float val = interpolator.interpolate(progress);
				
				settings.onProgress(progress);
				settings.onUpdate(val);	
			}
		}
	}

	@Override
	public Runnable getCallback() {
		return callback;
	}

	@Override
	public void halt() {
		state = STATE_HALTED;
	}

	@Override
	public void pause() {
		state = Tween.STATE_PAUSED;
	}
}
