/*
 * Base for per-particle motion: holds one ParticleBase target that a subclass's update() moves,
 * and the target is null until setTarget is called.
 */
package com.cmcm.gl.engine.c3dengine.particle.motion;

import com.cmcm.gl.engine.c3dengine.particle.ParticleBase;

public abstract class MotionBehavior
{
	private ParticleBase target;
	
	public abstract void update();
	
	public void setTarget(ParticleBase target)
	{
		this.target = target;
	}
	
	public ParticleBase getTarget()
	{
		return this.target;
	}

}
