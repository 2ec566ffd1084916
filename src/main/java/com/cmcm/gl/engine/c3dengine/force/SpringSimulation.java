/*
 * Runs a mass-spring simulation over a mesh. attach turns each scene vertex into a linked
 * particle, and each polygon edge plus fan diagonal into a spring whose rest length is the
 * distance at attach time. Each apply relaxes every spring, then moves each particle by the offset
 * on its free axes, damps its velocity, optionally clamps it to bounds and updates it. apply,
 * setStrength, enableAllAxes and the pin and lock methods read the lists attach builds, so attach
 * must come first.
 */
package com.cmcm.gl.engine.c3dengine.force;

import com.cmcm.gl.engine.c3dengine.deform.modifier.Modifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.MeshModifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Polygon;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Scene;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Vertex;
import com.cmcm.gl.engine.c3dengine.deform.modifier.physics.Particle;
import com.cmcm.gl.engine.c3dengine.deform.modifier.physics.Spring;

import java.util.ArrayList;

public class SpringSimulation extends MeshModifier implements Modifier {

	private ArrayList particles;
	private ArrayList springs;

	private float offsetX = 0;
	private float offsetY = 0;
	private float offsetZ = 0;

	/**
	 * Stored as the divisor 1 + percent / 100, not as the percent passed in.
	 */
	private float drag;

	private boolean clipEnabled;
	private float minX, maxX, minY, maxY, minZ, maxZ;
	
	private float strength;

	public SpringSimulation() {
		this(1, 0);
	}

	/**
	 * strength is kept as given here; it is clamped and pushed to the springs only when attach
	 * calls setStrength.
	 */
	public SpringSimulation(float strength, float dampening) {
		this.strength = strength;
		setDrag(dampening);
	}

	/**
	 * Clears free flags on particles whose coordinate lies within tolerance of value; any axis
	 * other than "x" or "y" reads z. direction is a bitmask where 1 locks X, 2 locks Y and 4 locks
	 * Z, so 7 locks all three.
	 */
	private void lockAlongAxis(float value, String axis, float tolerance,
			int direction) {

		Particle p;
		int count = particles.size();
		float pos = 0;

		for (int i = 0; i < count; i++) {

			p = (Particle) particles.get(i);

			if (axis.equals("x")) {
				pos = p.getX();
			} else if (axis.equals("y")) {
				pos = p.getY();
			} else {
				pos = p.getZ();
			}

			if (Math.abs(pos - value) <= tolerance) {
				if ((direction & 1) != 0)
					p.freeX = false;
				if ((direction & 2) != 0)
					p.freeY = false;
				if ((direction & 4) != 0)
					p.freeZ = false;
			}
		}
	}

	private void addSpring(Particle a, Particle b) {
		// The rest length is the current distance, so the mesh shape at attach is the rest state;
		// the stiffness passed here is replaced by setStrength.
		float length = a.distanceTo(b);
		Spring spring = new Spring(a, b, length, strength);
		springs.add(spring);
	}

	private void buildParticles() {
		ArrayList vertices = scene.getVertices();
		final int count = vertices.size();

		particles = new ArrayList();

		Vertex v;
		Particle p;

		for (int i = 0; i < count; i++) {
			v = (Vertex) vertices.get(i);
			p = new Particle(v);
			// Links vertex to particle so buildSprings can reach particles through polygon
			// vertices.
			v.setParticle(p);
			particles.add(p);
		}
	}

	private void buildSprings() {
		ArrayList polygons = scene.getPolygons();
		final int pcount = polygons.size();

		springs = new ArrayList();

		Polygon polygon;
		ArrayList vertices;
		int vcount;

		for (int i = 0; i < pcount; i++) {

			polygon = (Polygon) polygons.get(i);
			vertices = polygon.getVertices();
			vcount = vertices.size();

			// Adds edge j to j+1 and, from j = 2, a diagonal from 0 to j; a quad gives 0-1, 1-2,
			// 2-3, diagonal 0-2 and closing edge 3-0. An edge shared by two polygons gets one
			// spring from each.
			for (int j = 0; j < vcount - 1; j++) {
				addSpring(((Vertex) vertices.get(j)).getParticle(),
						((Vertex) vertices.get(j + 1)).getParticle());

				if (j > 1) {
					addSpring(((Vertex) vertices.get(0)).getParticle(),
							((Vertex) vertices.get(j)).getParticle());
				}
			}

			addSpring(((Vertex) vertices.get(vcount - 1)).getParticle(),
					((Vertex) vertices.get(0)).getParticle());

		}

	}

	@Override
	public void apply() {

		int i;
		Particle p;
		final int scount = springs.size();

		for (i = 0; i < scount; i++) {
			((Spring) springs.get(i)).relax();
		}

		final int pcount = particles.size();

		for (i = 0; i < pcount; i++) {

			p = (Particle) particles.get(i);

			// The offset is added once per apply and only on axes still free, so a locked axis
			// never receives it.
			if (p.freeX)
				p.setX(p.getX() + offsetX);
			if (p.freeY)
				p.setY(p.getY() + offsetY);
			if (p.freeZ)
				p.setZ(p.getZ() + offsetZ);

			// Dividing by drag >= 1 shrinks velocity; drag percent 5 gives 1.05, about 4.8% loss
			// per apply, and 0 leaves velocity unchanged.
			p.setVelocityX(p.getVelocityX() / drag);
			p.setVelocityY(p.getVelocityY() / drag);
			p.setVelocityZ(p.getVelocityZ() / drag);

			// Clamping applies to every axis, whether free or locked.
			if (clipEnabled) {
				if (p.getX() < minX) {
					p.setX(minX);
				} else if (p.getX() > maxX) {
					p.setX(maxX);
				}
				if (p.getY() < minY) {
					p.setY(minY);
				} else if (p.getY() > maxY) {
					p.setY(maxY);
				}
				if (p.getZ() < minZ) {
					p.setZ(minZ);
				} else if (p.getZ() > maxZ) {
					p.setZ(maxZ);
				}
			}

			p.update();

		}

	}

	/**
	 * Negative percents count as 0, so the divisor is never below 1.
	 */
	public void setDrag(float drag) {
		if (drag < 0)
			drag = 0;
		this.drag = 1 + (drag / 100f);
	}

	public void setOffset(float x, float y, float z) {
		this.offsetX = x;
		this.offsetY = y;
		this.offsetZ = z;
	}

	public void setBounds(float minX, float maxX, float minY, float maxY,
			float minZ, float maxZ) {
		clipEnabled = true;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.minZ = minZ;
		this.maxZ = maxZ;
	}

	public void pinXLow(float tolerance, int direction) {
		lockAlongAxis(scene.getMinX(), "x", tolerance, direction);
	}

	@Override
	public void attach(Scene scene) {		
		super.attach(scene);		
		buildParticles();
		buildSprings();
		setStrength(strength);
	}

	/**
	 * Clamps to [0,1] and sets each spring's stiffness to half of that, so 1.4 becomes 1 with
	 * stiffness 0.5; springs must exist, so this needs attach first.
	 */
	public void setStrength(float strength) {
		
		final int scount = springs.size();
		
		if(strength > 1){
			strength = 1;
		}else if(strength < 0){
			strength = 0;
		}
		
		this.strength = strength;
		float limit = strength * 0.5f;
		
		for (int i = 0; i < scount; i++) {
			((Spring) springs.get(i)).setStiffness(limit);
		}
	}
	
	public void pinXHigh(float tolerance, int direction) {
		lockAlongAxis(scene.getMaxX(), "x", tolerance, direction);
	}

	public void resetBounds() {
		// Infinite bounds leave clipping on but never change a position; disableBounds turns
		// clipping off instead.
		clipEnabled = true;
		minX = Float.NEGATIVE_INFINITY;
		maxX = Float.POSITIVE_INFINITY;
		minY = Float.NEGATIVE_INFINITY;
		maxY = Float.POSITIVE_INFINITY;
		minZ = Float.NEGATIVE_INFINITY;
		maxZ = Float.POSITIVE_INFINITY;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public void pinYLow(float tolerance, int direction) {
		lockAlongAxis(scene.getMinY(), "y", tolerance, direction);
	}

	public void disableBounds() {
		this.clipEnabled = false;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public void pinYHigh(float tolerance, int direction) {
		lockAlongAxis(scene.getMaxY(), "y", tolerance, direction);
	}

	public ArrayList getParticles() {
		return this.particles;
	}

	public void setOffsetZ(float offsetZ) {
		this.offsetZ = offsetZ;
	}

	public void pinZLow(float tolerance, int direction) {
		lockAlongAxis(scene.getMinZ(), "z", tolerance, direction);
	}

	public float getDragPercent() {
		return (drag - 1) * 100f;
	}

	public void pinZHigh(float tolerance, int direction) {
		lockAlongAxis(scene.getMaxZ(), "z", tolerance, direction);
	}
	
	public float getStrength() {
		return strength;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public float getOffsetZ() {
		return offsetZ;
	}

	/**
	 * Undoes every pin and lock by freeing all three axes of each particle.
	 */
	public void enableAllAxes() {
		Particle p;
		final int pcount = particles.size();

		for (int i = 0; i < pcount; i++) {
			p = (Particle) particles.get(i);
			p.freeX = true;
			p.freeY = true;
			p.freeZ = true;
		}
	}

	/**
	 * Tolerance 0 locks only particles whose X exactly equals the scene minimum, on all three
	 * axes.
	 */
	public void lockXLow() {
		lockAlongAxis(scene.getMinX(), "x", 0, 7);
	}

	public void lockXHigh() {
		lockAlongAxis(scene.getMaxX(), "x", 0, 7);
	}

	public void lockYLow() {
		lockAlongAxis(scene.getMinY(), "y", 0, 7);
	}

	public void lockYHigh() {
		lockAlongAxis(scene.getMaxY(), "y", 0, 7);
	}

	public void lockZLow() {
		lockAlongAxis(scene.getMinZ(), "z", 0, 7);
	}

	public void lockZHigh() {
		lockAlongAxis(scene.getMaxZ(), "z", 0, 7);
	}

}
