/*
 * Declares the configuration calls for a particle effect. They cover base, spread and symmetric
 * setters for ranges called alpha, X and Y, colors from an array or a resource id, a frame count,
 * three spread setters and apply. ParticleEmitter2 has matching methods for all but setFrame and
 * apply, and it inherits apply from ParticleBatch.
 */
package com.cmcm.gl.engine.c3dengine.particle;

public interface ParticleSettings {
	public void setAlpha(float base);

	public void setAlphaRange(float base, float spread, boolean symmetric);

	public void setColor(int count);

	public void setAlphaEnabled(boolean enabled);

	public void setAlphaParams(RangeParams params);

	public void setColors(int[] colors);

	public void setXEnabled(boolean enabled);

	public void setXParams(RangeParams params);

	public void setX(float base);

	public void setXRange(float base, float spread, boolean symmetric);

	public void setTextureId(int loadResource);

	public void setYEnabled(boolean enabled);

	public void setYParams(RangeParams params);

	public void setY(float base);

	public void setYRange(float base, float spread, boolean symmetric);

	public void setFrame(int count);

	public void setZ(float spread);

	public void setSpeed(float spread);

	public void setScale(float spread);

	public void apply();
}
