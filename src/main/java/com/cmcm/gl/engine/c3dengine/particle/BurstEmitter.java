/*
 * Keeps a pool of Particle objects, one per sprite in the batch. emit activates up to a cap of
 * idle particles at one point. onDrawStart then steps every active particle once per frame and
 * keeps invalidating while any survives. When none is left, finished is set and draw is skipped
 * until the next emit.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.os.SystemClock;

import java.util.Iterator;

public class BurstEmitter extends ParticleEmitter2 {
	private final int maxParticles;
	private int spawnCursor = 0;
	private float size = 100.0f;
	private boolean finished = false;

	public BurstEmitter(int count, float size) {
		// Allocates count*60*3 sprites so many bursts can overlap: count 10 gives 1800 sprites,
		// bursts of 10, and a lifetime value of 3000.
		this(count * 60 * 3, size, count, 3000);
	}

	public BurstEmitter(int particleCount, float size, int burstCount, int lifeTime) {
		super(particleCount, true);
		// A single burst never launches more than 2000 particles.
		maxParticles = burstCount > 2000 ? 2000 : burstCount;
		// setColor stores the value in count2, from which Particle.setActive derives a lifetime of
		// count2/16 steps: 3000 gives 187.5.
		setColor(lifeTime);
		this.size = size;
		initParticles();
	}

	public void initParticles() {
		finished = false;
		// colors must be non-empty, because the modulo below by an empty array's length throws
		// ArithmeticException.
		int colorCount = colors.length;
		// The pool is built only once; later calls just clear finished.
		if (particles2.size() == 0) {
			for (int i = 0; i < getCount(); i++) {
				com.cmcm.gl.engine.c3dengine.particle.Particle p = new com.cmcm.gl.engine.c3dengine.particle.Particle(
						this, i, size);
				// Particle starts active, so this call really hides the sprite, since setActive
				// acts only on a change.
				p.setActive(false);

				p.setTextureIndex(colors[i % colorCount]);

				particles2.add(p);
			}

		}
	}

	public void emit(float x, float y, float z) {
		emit(x, y, z, maxParticles);
	}

	public void emit(float x, float y, float z, int max) {
		int spawned = 0;
		int colorCount = colors.length;
		int count = particles2.size();
		// Takes the first idle particles in list order, so with max 10 and only 4 idle, just 4 are
		// launched.
		for (int i = 0; i < count && spawned < max; i++) {
			com.cmcm.gl.engine.c3dengine.particle.Particle p = (com.cmcm.gl.engine.c3dengine.particle.Particle) particles2
					.get(i);
			if (!p.isActive()) {
				spawned++;
				p.setActive(true);
				// spawnCursor persists across bursts, so colors keep cycling instead of restarting
				// at the first entry each emit.
				p.setTextureIndex(colors[spawnCursor % colorCount]);
				spawnCursor++;
				p.launch(x, y, z);
			}
		}
		finished = false;
		invalidate();
	}

	@Override
	public void draw() {
		if (!finished) {
			super.draw();
		}
	}

	@Override
	public void onDrawStart() {
		super.onDrawStart();
		if (!finished) {
			long newTime = SystemClock.uptimeMillis();
			boolean active = false;
			Iterator it = particles2.iterator();
			while (it.hasNext()) {
				Particle p = (Particle) it.next();
				if (p.isActive()) {
					// update is placed before || so that every active particle is stepped even
					// after active is already true.
					active = p.update(newTime) || active;
				}
			}
			if (active) {
				invalidate();
			} else {
				finished = true;
				onFinished();
			}
		}
	}

	private void onFinished() {
	}
}
