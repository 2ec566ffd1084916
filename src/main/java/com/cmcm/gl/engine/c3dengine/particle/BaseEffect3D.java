/*
 * Turns a ParticleBatch into a shader-driven effect by installing the program returned by
 * ParticleShader.getProgram() as its custom shader. Each quad's corners are written centred on
 * zero, with no rotation and no position added. The particle's position is instead copied into all
 * four normal slots. The batch's updateParticles calls updatePoints when a sprite's transform is
 * dirty and updateParticle when it is active. Position therefore reaches the normal buffer only on
 * frames where something has reactivated the sprite, as Particle.flushSprite does after every
 * step.
 */
package com.cmcm.gl.engine.c3dengine.particle;

public class BaseEffect3D extends ParticleBatch {
	private String effectName = "Particle3DEffect";

	/**
	 * Create a particle batch with given number of objects.
	 * 
	 * @param particleCount
	 */
	public BaseEffect3D(int particleCount) {
		super(particleCount);
		initShader();
	}

	/**
	 * Create a particle batch with given number of objects and VBO disable/enable
	 * setting.
	 * 
	 * @param particleCount
	 * @param vbosEnabled
	 */
	public BaseEffect3D(int particleCount, boolean vbosEnabled) {
		super(particleCount, vbosEnabled);
		initShader();
	}

	private void initShader() {
		setCustomShader(ParticleShader.getProgram());
	}

	@Override
	protected void updateParticle(ParticleBase p) {
		// The same position goes to every corner, so all four vertices of a quad carry identical
		// normal data.
		normals().set(p.indexA, p.position);
		normals().set(p.indexB, p.position);
		normals().set(p.indexC, p.position);
		normals().set(p.indexD, p.position);
		// Deactivating here means the normals are not rewritten on later draws until activate() is
		// called again.
		p.deactivate();
	}

	@Override
	protected void updatePoints(ParticleBase p) {
		if (p.getVisible()) {
			// Half extents give corners around zero: width 10 and height 4 put A at (5,-2), B at
			// (-5,-2), C at (5,2) and the fourth corner at (-5,2).
			float w = p.getWidth() / 2;
			float wn = -w;
			float hh = p.getHeight() / 2;
			float hn = -hh;

			p.pointA.x = w;
			p.pointA.y = hn;
			p.pointA.z = 0f;

			p.pointB.x = wn;
			p.pointB.y = hn;
			p.pointB.z = 0f;

			p.pointC.x = w;
			p.pointC.y = hh;
			p.pointC.z = 0f;

			p.offset.x = wn;
			p.offset.y = hh;
			p.offset.z = 0f;

			// Only x and y are scaled; z stays 0, so the quad stays flat.
			if (p.getScaleX() != 1 || p.getScaleY() != 1) {
				p.pointA.x *= p.scale.x;
				p.pointB.x *= p.scale.x;
				p.pointC.x *= p.scale.x;
				p.offset.x *= p.scale.x;

				p.pointA.y *= p.scale.y;
				p.pointB.y *= p.scale.y;
				p.pointC.y *= p.scale.y;
				p.offset.y *= p.scale.y;
			}
		} else {
			// A hidden sprite has all four corners collapsed to the origin, giving a zero-area
			// quad instead of removing it from the batch.
			p.pointA.x = 0;
			p.pointB.x = 0;
			p.pointC.x = 0;
			p.offset.x = 0;

			p.pointA.y = 0;
			p.pointB.y = 0;
			p.pointC.y = 0;
			p.offset.y = 0;

			p.pointA.z = 0;
			p.pointB.z = 0;
			p.pointC.z = 0;
			p.offset.z = 0;

		}

		points().set(p.indexA, p.pointA);
		points().set(p.indexB, p.pointB);
		points().set(p.indexC, p.pointC);
		points().set(p.indexD, p.offset);

		p.clearTransformDirty();
	}

}
