/*
 * Emits all of its particles at once from its local origin each time startEmission is called,
 * reusing the same Particle objects. Each frame, onDrawStart steps the active particles. Once none
 * survives, finished is set, draw is skipped, and isRunning reports false so EmitterGroup can
 * reuse this emitter. It starts finished, so nothing draws before the first startEmission.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.os.SystemClock;

import java.util.Iterator;

public class TimedEmitter extends ParticleEmitter2 {
	private float particleSize;
	private boolean finished;

	public TimedEmitter(int count, float size) {
		super(count, true);
		this.particleSize = 32f;
		// Starting finished keeps the emitter idle until startEmission.
		this.finished = true;
		this.particleSize = size;
	}

	private void onFinished() {
	}

	public void startEmission() {
		this.finished = false;
		int colorCount = colors.length;
		if (particles2.size() == 0) {
			for (int i = 0; i < getCount(); i++) {
				com.cmcm.gl.engine.c3dengine.particle.Particle p = new com.cmcm.gl.engine.c3dengine.particle.Particle(
						this, i, particleSize);
				p.setActive(true);
				// reset relaunches at (0,0,0) with a fresh velocity and full alpha.
				// setActive(true) restarts the age only for particles that were inactive.
				p.reset();
				// colors must be non-null and non-empty here.
				p.setTextureIndex(colors[i % colorCount]);
				particles2.add(p);
			}
		} else {
			int count = particles2.size();
			for (int i = 0; i < count; i++) {
				com.cmcm.gl.engine.c3dengine.particle.Particle p = (com.cmcm.gl.engine.c3dengine.particle.Particle) particles2
						.get(i);
				p.setActive(true);
				p.reset();
				p.setTextureIndex(colors[i % colorCount]);
			}
		}
	}

	public boolean isRunning() {
		return !finished;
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
					// update comes first so every active particle steps even after one has
					// reported that it is alive.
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

}
