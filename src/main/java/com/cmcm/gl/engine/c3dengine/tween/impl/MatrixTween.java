/*
 * Animates a SceneNode's position, rotation and scale vectors from values read at construction
 * toward targets from a TweenConfig. captureStart records the starting components for each enabled
 * flag. update converts elapsed uptime to progress, and applyProgress writes the interpolated
 * components back, followed by target.refresh(). On completion the node gets the exact end values
 * and is unlinked from this tween.
 */
package com.cmcm.gl.engine.c3dengine.tween.impl;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.core.SceneNode;
import com.cmcm.gl.engine.c3dengine.tween.Interpolator2;
import com.cmcm.gl.engine.c3dengine.tween.Tweener;
import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;

public class MatrixTween extends Tween{
	
	private int duration;
	private long startTime, elapsed;
	private Interpolator2 interpolator;
	private TweenConfig settings;
	private Runnable callback;
	private SceneNode target;
	/**
	 * Start values, grouped per position, rotation and scale vector; only those whose flag is set
	 * are filled.
	 */
	private float startMX, startMY, startMZ;
	private float startNX, startNY, startNZ;
	private float startOX, startOY, startOZ;

	private int counter = 0;
	
	public MatrixTween(SceneNode obj, int duration, TweenConfig settings) {
		
		//Tweener把动画control本身绑定到SceneNode上
		settings.setTarget(obj);
		obj.setTweenChild(this);

		target = obj;
		this.duration = duration;

		this.settings = settings;
		interpolator = settings.getInterpolator();

		// Start values come from the node as it is now, not at the first update; calling
		// captureStart later re-bases them.
		captureStart();
	}

	/**
	 * 按进度在起始值和目标值之间插值
	 */
	private void applyProgress(float progress) {

		// Each component is a linear blend, written only when its flag is set: start 10, target 30
		// and progress 0.5 give 20. A progress above 1 extrapolates past the target.
		if (settings.hasX)
			target.position.x = startMX + (settings.x - startMX) * progress;
		if (settings.hasY)
			target.position.y = startMY + (settings.y - startMY) * progress;
		if (settings.hasZ)
			target.position.z = startMZ + (settings.z - startMZ) * progress;

		if (settings.hasAlpha)
			target.rotation.x = startNX + (settings.alpha - startNX) * progress;
		if (settings.hasRotation)
			target.rotation.y = startNY + (settings.rotation - startNY) * progress;
		if (settings.hasScaleX)
			target.rotation.z = startNZ + (settings.scaleX - startNZ) * progress;

		if (settings.hasScaleY)
			target.scale.x = startOX + (settings.scaleY - startOX) * progress;
		if (settings.hasPivotX)
			target.scale.y = startOY + (settings.pivotX - startOY) * progress;
		if (settings.hasPivotY)
			target.scale.z = startOZ + (settings.pivotY - startOZ) * progress;
		
	}

	@Override
	public TweenConfig getSettings() {
		return settings;
	}

	@Override
	public void setCallback(Runnable runnable) {
		callback = runnable;
	}

	public void captureStart() {
		if (settings.hasX)
			startMX = target.position.x;
		if (settings.hasY)
			startMY = target.position.y;
		if (settings.hasZ)
			startMZ = target.position.z;

		if (settings.hasAlpha)
			startNX = target.rotation.x;
		if (settings.hasRotation)
			startNY = target.rotation.y;
		if (settings.hasScaleX)
			startNZ = target.rotation.z;

		if (settings.hasScaleY)
			startOX = target.scale.x;
		if (settings.hasPivotX)
			startOY = target.scale.y;
		if (settings.hasPivotY)
			startOZ = target.scale.z;
	}

	@Override
	public void update(){

		if (state == STATE_PAUSED || state == STATE_RUNNING) {

			if (state == STATE_PAUSED) {
				startTime = SystemClock.uptimeMillis() - elapsed;
				state = STATE_RUNNING;
			}

			// startTime begins at the field default 0, so the first running update stamps the
			// current uptime as the start.
			if (startTime == 0) {
				startTime = SystemClock.uptimeMillis();
				settings.onCancel();
			}

			/*
			 * Check if current time difference is higher than the actual
			 * duration of tween
			 */
			elapsed = (int)(SystemClock.uptimeMillis() - startTime);
			
			if (elapsed >= duration) {
				elapsed = duration;		
				//Tweener去除该tween
				Tweener.removeTween(this);
				
				// Passing 1 rather than the interpolator's value lands exactly on the targets.
				applyProgress(1f);	
				settings.onProgress(1f);
				settings.onUpdate(1f);
				
				target.setTweenChild(null);
				settings.onStart();
				if(settings.getStartAction()!=null)
					settings.getStartAction().run();
				
				
				target.refresh();
			} else {
				// onProgress receives the linear fraction, while applyProgress and onUpdate
				// receive the interpolated one: 250 ms of 1000 gives 0.25 before interpolation.
				float progress = (float) (elapsed) / (float) (duration);
				float val = interpolator.interpolate(progress);
				
				applyProgress(val);		
				settings.onProgress(progress);
				settings.onUpdate(val);			
				target.refresh();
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
