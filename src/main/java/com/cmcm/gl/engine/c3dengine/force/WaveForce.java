/*
 * Bends scene vertices around a circle in the plane of the value and delta axes, each vertex's
 * value position giving an angle measured from phase and its delta coordinate giving a radius. The
 * constructor stores its first argument through setAmplitude and its second through setPhase.
 */
package com.cmcm.gl.engine.c3dengine.force;

import com.cmcm.gl.engine.c3dengine.deform.modifier.Modifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.MeshModifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Vertex;

import java.util.ArrayList;

public class WaveForce extends MeshModifier implements Modifier{

	private float amplitude;
	private float phase;
	private int axis = 0;
	private int valueIndex = 0;
	private int deltaIndex = 0;
	
	public WaveForce(float wavelength, float amplitude) {
		setAmplitude(wavelength);
		setPhase(amplitude);
	}
	
	@Override
	public void apply() {
		
		// Returning on zero amplitude also keeps wl from dividing by zero.
		if (getAmplitude() == 0)
			return;
		
		// 0 means unset, so an index of 0 is replaced by the scene's axis and kept in the field
		// for later calls.
		if(valueIndex == 0){
			valueIndex = scene.getValueAxis();
		}
		if(deltaIndex == 0){
			deltaIndex = scene.getDeltaAxis();
		}
		
		final float min = scene.getMin(valueIndex);
		final float max = scene.getMax(valueIndex);
		final float range = max - min;
		
		ArrayList vertices = scene.getVertices();
		final int count = vertices.size();
		
		float angle, radius, x, y, wl;
		final float offset = min + (getPhase() * range);
		
		Vertex vertex;
		
		wl = (float)(range / Math.PI / getAmplitude());
		// This reduces to range / wl, i.e. PI * amplitude, so amplitude 2 gives 2 * PI; a zero
		// range makes wl 0 and this NaN.
		radius = (float)(range / (wl * Math.PI * 2) * Math.PI * 2);
		
		for (int i = 0; i < count; i++) {
			
			vertex = (Vertex)vertices.get(i);
			float pos = vertex.getPosition(valueIndex);
			
			// Axis -1 skips positions at or below phase, 1 skips those at or above it, and any
			// other value processes all.
			if (getAxis() == -1 && pos <= getPhase() || 
			    getAxis() == 1 && pos >= getPhase()) {
				continue;
			}
			
			// At pos == phase the angle is PI / 2, so x keeps the old delta coordinate and y
			// becomes offset.
			angle = (float)(Math.PI / 2 - getPhase() * radius + pos * radius);
			
			x = (float)(Math.sin(angle) * 
			    (vertex.getCoordinate(deltaIndex) + wl) - wl);
			
			y = (float)(offset - Math.cos(angle) * 
			   (vertex.getCoordinate(deltaIndex) + wl));
			
			vertex.setCoordinate(deltaIndex, x);
			vertex.setCoordinate(valueIndex, y);

		}
		
	}
	
	public void setAmplitude(float wavelength) {
		this.amplitude = wavelength;
	}
	
	public void setAxis(int axis) {
		this.axis = axis;
	}
	
	public void setPhase(float phase) {
		this.phase = phase;
		this.phase = Math.max(0, phase);
		this.phase = Math.min(1, this.phase);
	}
	
	public void setValueIndex(int valueIndex) {
		this.valueIndex = valueIndex;
	}
		
	public float getAmplitude() {
		return amplitude;
	}
	
	public void setDeltaIndex(int deltaIndex) {
		this.deltaIndex = deltaIndex;
	}
		
	public float getPhase() {
		return this.phase;
	}
	
	public int getAxis() {
		return this.axis;
	}
}
