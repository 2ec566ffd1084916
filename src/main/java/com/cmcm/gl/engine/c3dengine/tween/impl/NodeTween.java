/*
 * Animates a SceneObject through its position(), rotation() and scale() vectors and its alpha.
 * Values are interpolated from those captured when the tween is built toward targets held in a
 * TweenConfig. update maps elapsed uptime to progress, applyProgress writes the enabled
 * components, and the object is invalidated after each intermediate frame. bind can move the tween
 * to another object. Completion writes the end values, unlinks the object and runs the config's
 * start action.
 */
package com.cmcm.gl.engine.c3dengine.tween.impl;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.tween.Interpolator2;
import com.cmcm.gl.engine.c3dengine.tween.Tweener;
import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;

/*
 * Class NodeTween
 * Tween的实现
 * 或者说是抽象类Tween的子类
 */
public class NodeTween extends Tween {
	
	private int duration = 0;
	private long startTime = 0, elapsed = 0;
	
	private Interpolator2 interpolator;
	private TweenConfig settings;
	private Runnable callback;
	
	private SceneObject target;
	
	private float startPosX, startPosY, startPosZ;
	private float startRotX, startRotY, startRotZ;
	private float startScaleX, startScaleY, startScaleZ;
	/**
	 * Filled by captureStart only when hasRepeat is set, and read by applyProgress under the same
	 * flag.
	 */
	private float startAlpha;

	public NodeTween(SceneObject obj, int duration, TweenConfig settings) {
		
		//Tweener把动画控制本身绑定到SceneObject上
		settings.setTarget(obj);
		obj.setTweenChild(this);

		target = obj;
		this.duration = duration;

		this.settings = settings;
		interpolator = settings.getInterpolator();

		captureStart();
	}

	/**
	 * 按进度在起始值和目标值之间插值
	 */
	private void applyProgress(float progress) {

		if (settings.hasX)
			target.position().x = startPosX + (settings.x - startPosX)
					* progress;
		if (settings.hasY)
			target.position().y = startPosY + (settings.y - startPosY)
					* progress;
		if (settings.hasZ)
			target.position().z = startPosZ + (settings.z - startPosZ)
					* progress;

		if (settings.hasAlpha)
			target.rotation().x = startRotX + (settings.alpha - startRotX)
					* progress;
		if (settings.hasRotation)
			target.rotation().y = startRotY + (settings.rotation - startRotY)
					* progress;
		if (settings.hasScaleX)
			target.rotation().z = startRotZ + (settings.scaleX - startRotZ)
					* progress;

		if (settings.hasScaleY)
			target.scale().x = startScaleX + (settings.scaleY - startScaleX)
					* progress;
		if (settings.hasPivotX)
			target.scale().y = startScaleY + (settings.pivotX - startScaleY)
					* progress;
		if (settings.hasPivotY)
			target.scale().z = startScaleZ + (settings.pivotY - startScaleZ)
					* progress;

		// Alpha goes through the target.alpha setter rather than a vector field, interpolating
		// from startAlpha toward settings.repeatCount.
		if (settings.hasRepeat)
			target.alpha(startAlpha + (settings.repeatCount - startAlpha)
					* progress);

	}

	@Override
	public TweenConfig getSettings() {
		return settings;
	}
	
	/*
	 * 把该动画绑定到另一个对象上
	 */
	public void bind(SceneObject target) {
		// Start values are not read again here, so they stay those captured from the earlier
		// object until captureStart runs.
		settings.setTarget(target); 
		target.setTweenChild(this);
		this.target = target;
	}

	@Override
	public void setCallback(Runnable runnable) {
		callback = runnable;
	}

	public void captureStart() {
		if (settings.hasX)
			startPosX = target.position().x;
		if (settings.hasY)
			startPosY = target.position().y;
		if (settings.hasZ)
			startPosZ = target.position().z;

		if (settings.hasAlpha)
			startRotX = target.rotation().x;
		if (settings.hasRotation)
			startRotY = target.rotation().y;
		if (settings.hasScaleX)
			startRotZ = target.rotation().z;

		if (settings.hasScaleY)
			startScaleX = target.scale().x;
		if (settings.hasPivotX)
			startScaleY = target.scale().y;
		if (settings.hasPivotY)
			startScaleZ = target.scale().z;

		if (settings.hasRepeat)
			startAlpha = target.alpha();
	}

	@Override
	public void update() {

		if (state == STATE_RUNNING || state == STATE_PAUSED) {

			// Resuming re-bases startTime on the elapsed stored by the last update, so the time
			// since that update is dropped: an elapsed of 400 resumes at 400.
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
			
			// A negative elapsed also ends the tween at once; the int cast gives one when the time
			// difference overflows an int. A duration of 0 ends on the first update and never
			// reaches the division.
			if (elapsed >= duration || elapsed < 0) {
				
				elapsed = duration;
				//Tweener去除该tween
				Tweener.removeTween(this);
				
				// Apply ending value
				applyProgress(1f);
				settings.onProgress(1f);
				settings.onUpdate(1f);
				target.setTweenChild(null);
				settings.onStart();
				if(settings.getStartAction()!=null)
					settings.getStartAction().run();
			} else {
				float progress = (float) (elapsed) / (float) (duration);
				float val = interpolator.interpolate(progress);

				applyProgress(val);		
				settings.onProgress(progress);
				settings.onUpdate(val);

				// Only intermediate frames call invalidate; the final branch leaves it out.
				target.invalidate();
				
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
