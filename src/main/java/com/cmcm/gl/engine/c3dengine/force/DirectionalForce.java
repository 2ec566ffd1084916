/*
 * Twists scene vertices about the direction axis, each by an angle set by its signed distance from
 * the plane through origin whose normal is direction. apply normalizes the public direction field
 * in place, scales each distance by the length of the half-max extent vector and by strength, then
 * rotates the vertex.
 */
package com.cmcm.gl.engine.c3dengine.force;

import com.cmcm.gl.engine.c3dengine.deform.modifier.Modifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.MeshModifier;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Vector3Math;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Vertex;

public class DirectionalForce extends MeshModifier implements Modifier{

	public Vector3 direction;
	public Vector3 origin;
	public float strength;

	public DirectionalForce(float strength) {
		this.direction = new Vector3(0, 1, 0);
		this.origin = new Vector3(0, 0, 0);
		this.strength = strength;
	}

	private void rotateVertex(Vertex v, float amount) {
	
		Vector3Math p = Vector3Math.create(v.getX(), v.getY(), v.getZ());
		
		Vector3Math res = Vector3Math.axisAngle(direction.x, direction.y, 
				direction.z, amount);
		
		res = Vector3Math.rotate(res, p);
		v.setX(res.x);
		v.setY(res.y);
		v.setZ(res.z);
	}

	@Override
	public void apply() {

		direction.normalize();
		Vector3 span = new Vector3(scene.getMaxX() / 2, 
				scene.getMaxY() / 2, 
				scene.getMaxZ() / 2);
		
		// The signed plane distance is dot + constant; e.g. direction (0,1,0), origin 0, vertex y
		// = 2 and a span of length 3 give force 2/3.
		float constant = -Vector3.dot(direction, origin);
		float force, dot;
		final int count = scene.getVertices().size();
		
		Vertex v;
		
		for (int i = 0; i < count; i++) {

			v = (Vertex) scene.getVertices().get(i);
			dot = Vector3.dot(new Vector3(v.getX(), v.getY(),
					v.getZ()), direction);
						
			force = (dot + constant) / span.length();
			rotateVertex(v, force * strength);
		}
		
	}

}
