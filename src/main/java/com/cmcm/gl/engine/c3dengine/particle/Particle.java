/*
 * Simulates one point bound to a sprite of its owning emitter's batch, found by index.
 * Construction gives the sprite a random uniform scale, a size and an initial velocity from the
 * emitter's ranges. launch places the particle, redraws its velocity and restores full alpha. Each
 * update call is one fixed step: velocity is damped, y gets gravity, age grows by 1, the sprite
 * fades over the last 20% of its lifetime, and the particle deactivates after lifeTime steps.
 */
package com.cmcm.gl.engine.c3dengine.particle;

public class Particle {
	protected boolean active;
	protected float age;
	protected float lifeTime;
	protected float posX;
	protected float posY;
	protected float posZ;
	protected float velX;
	protected float velY;
	protected float velZ;

	protected float fadeStart;

	protected final ParticleEmitter2 emitter;

	protected ParticleBase sprite;

	public Particle(ParticleEmitter2 owner, int index, float size) {
		// Starts active, so a first setActive(false) hides the sprite while a first
		// setActive(true) changes nothing.
		this.active = true;
		this.age = 0f;
		this.lifeTime = 0f;
		this.posX = 0f;
		this.posY = 0f;
		this.posZ = 0f;
		this.velX = 0f;
		this.velY = 0f;
		this.velZ = 0f;
		this.fadeStart = 0.8f;

		this.emitter = owner;
		this.sprite = emitter.getParticle(index);

		// One value in [0, 1) is applied to all three axes, keeping the sprite square.
		float s = (float) Math.random();
		this.sprite.setScaleX(s);
		this.sprite.setScaleY(s);
		this.sprite.setScaleZ(s);
		this.sprite.setWidth(size);
		this.sprite.setHeight(size);

		randomizeVelocity();
	}

	private void randomizeVelocity() {
		this.velX = emitter.velocityX.next();
		this.velY = emitter.velocityY.next();
		this.velZ = emitter.velocityZ.next();
	}

	public void launch(float x, float y, float z) {
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		randomizeVelocity();

		this.sprite.setPositionX(this.posX);
		this.sprite.setPositionY(this.posY);
		this.sprite.setPositionZ(this.posZ);
		this.sprite.setAlpha(255f);
	}

	public void setTextureIndex(int index) {
		this.sprite.setColor(index);
	}

	public void setActive(boolean active) {
		// Only a change of state acts, so activating an already active particle does not restart
		// its age.
		if (active != this.active) {
			this.sprite.setVisible(active);
			this.active = active;
			if (this.active) {
				this.age = 0f;
				// The lifetime comes from the emitter's count2 rather than a clock: the default
				// 3000 gives 187.5 steps.
				this.lifeTime = this.age + emitter.count2 / 16f;
			}
		}
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean update(long delta) {
		boolean active = false;

		// Gravity is applied to velY before damping, and each axis is then damped by 2% per step.
		velX *= 0.98f;
		posX += velX;
		velY -= 0.05f;
		velY *= 0.98f;
		posY += velY;
		velZ *= 0.98f;
		posZ += velZ;

		this.sprite.setPositionX(posX);
		this.sprite.setPositionY(posY);
		this.sprite.setPositionZ(posZ);
		flushSprite();

		this.age += 1f;
		float normAge = this.age / this.lifeTime;
		// With lifeTime 187.5 and age 165, normAge is 0.88, a is 0.4, and alpha becomes 153.
		float a = (normAge - this.fadeStart) / (1f - this.fadeStart);
		if (a > 0f) {
			this.sprite.setAlpha((1f - a) * 255f);
		}

		// Age must exceed lifeTime, so with 187.5 the 188th step deactivates the particle and
		// returns false.
		if (this.age > this.lifeTime) {
			setActive(false);
		} else {
			active = true;
		}

		return active;
	}

	public void reset() {
		launch(0f, 0f, 0f);
	}

	protected void flushSprite() {
		// Called after each position change in update.
		this.sprite.activate();
	}
}
