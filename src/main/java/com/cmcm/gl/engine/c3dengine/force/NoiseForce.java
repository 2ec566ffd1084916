/*
 * Visits each scene vertex, drawing a random value r within the amplitude and reading the vertex
 * position on the scene's value axis, then filters that position through a low/high threshold
 * window. Equal thresholds, such as the default 0 and 0, apply no filtering; resetThresholds sets
 * the window to 0..1.
 */
package com.cmcm.gl.engine.c3dengine.force;

import com.cmcm.gl.engine.c3dengine.deform.modifier.Modifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.MeshModifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Vertex;

import java.util.ArrayList;

public class NoiseForce extends MeshModifier implements Modifier{

	private float amplitude;
	private float lowThreshold = 0;
	private float highThreshold = 0;
	private int mode = 0;
	
	public NoiseForce(float amplitude) {
		this.amplitude = amplitude;
	}
	
	@Override
	public void apply() {
	
		ArrayList vertices = scene.getVertices();
		final int count = vertices.size();
				
		float r, value;
		Vertex v;
		
		for (int i = 0; i < count; i++) {
			
			v = (Vertex)vertices.get(i);
			// Math.random is in [0,1), so amplitude 4 gives r in [-2, 2).
			r = (float)(Math.random() * getAmplitude() - getAmplitude() / 2);
			
			value = v.getPosition(scene.getValueAxis());
			
			if(lowThreshold < highThreshold) {
				if(value < lowThreshold)
					value = 0;
				if(value > highThreshold)
					continue;
			}else if(lowThreshold > highThreshold){
				// When low > high the position is inverted first, so the window is tested on 1 -
				// value.
				value = 1 - value;
				if(value > lowThreshold)
					value = 0;
				if(value < highThreshold)
					continue;
			}
			 
			
		}
		
	}
	
	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}
	
	public void setThresholds(float low, float high) {
		this.lowThreshold = low;
		this.highThreshold = high;
	}
	
	public float getAmplitude() {
		return amplitude;
	}
	
	public void resetThresholds() {
		setThresholds(0, 1);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

}
