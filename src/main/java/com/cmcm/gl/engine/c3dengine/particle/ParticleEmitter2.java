/*
 * Adds the random ranges and colors an emitter needs on top of BaseEffect3D. Particle samples
 * velocityX, velocityY and velocityZ on every launch and reads count2 for its lifetime. Subclasses
 * fill particles2 with Particle objects. The setters route by range: setAlpha, setAlphaRange,
 * setAlphaParams, setAlphaEnabled and setZ change velocityX. The X setters and setSpeed change
 * velocityY. The Y setters and setScale change velocityZ.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;

import java.util.ArrayList;

public class ParticleEmitter2 extends BaseEffect3D {
	protected final RandomRange velocityX;
	protected final RandomRange velocityY;
	protected final RandomRange velocityZ;
	protected int[] colors;
	protected int count2;

	protected ArrayList particles2;

	/**
	 * Create an emitter with given number of particles. VBO updates are turned
	 * off.
	 * 
	 * @param count
	 * @param vbo
	 */
	public ParticleEmitter2(int count, boolean vbo) {
		// The vbo flag is passed to the batch, but the call to useVBO(false) below then turns VBO
		// uploads off.
		super(count, vbo);
		velocityX = new RandomRange();
		velocityY = new RandomRange();
		velocityZ = new RandomRange();
		colors = new int[] { 0xFFFFFFFF };
		// With count2 at 3000, each particle lives 187.5 update steps.
		count2 = 3000;
		particles2 = new ArrayList();
		useVBO(false);
	}

	public void setAlpha(float base) {
		velocityX.setBase(base);
	}

	public void setAlphaRange(float base, float spread, boolean symmetric) {
		velocityX.setBase(base);
		velocityX.setSpread(spread);
		velocityX.setSymmetric(symmetric);
	}

	public void setColor(int count) {
		// Values of zero or below are ignored, so the lifetime stays positive.
		if (count > 0) {
			this.count2 = count;
		}
	}

	public void setAlphaParams(RangeParams params) {
		// setParams copies the values, so later edits to params do not reach this emitter.
		velocityX.setParams(params);
	}

	public void setAlphaEnabled(boolean enabled) {
		// Only the sign-flip flag of velocityX changes; base and spread are kept.
		velocityX.setSymmetric(enabled);
	}

	public void setColors(int[] colors2) {
		colors = colors2;
	}

	/**
	 * Same 4x4 sampler as EmitterGroup: it returns null for a missing or recycled bitmap.
	 */
	protected int[] sampleColors(Bitmap b) {
		int colorSamples[] = null;
		if (b != null && !b.isRecycled()) {
			int w = b.getWidth();
			int h = b.getHeight();
			int stepW = w / 6;
			int stepH = h / 6;
			colorSamples = new int[16];
			int index = 0;
			for (int c = 0; c < 4; c++) {
				for (int l = 0; l < 4; l++) {
					colorSamples[index] = b.getPixel((c + 1) * stepW, (l + 1)
							* stepH);
					index++;
				}
			}
		}
		return colorSamples;
	}

	public void setX(float spread) {
		velocityY.setBase(spread);
	}

	public void setXRange(float base, float spread, boolean symmetric) {
		velocityY.setBase(base);
		velocityY.setSpread(spread);
		velocityY.setSymmetric(symmetric);
	}

	/**
	 * No texture is assigned here; the resource only supplies sampled colors, which may be null.
	 */
	public void setTextureId(int id) {
		Bitmap textureBitmap = BitmapResourceLoader.loadBitmap(BaseEngine.getContext(),
				id);
		int[] colorSamples = sampleColors(textureBitmap);
		setColors(colorSamples);
	}

	public void setXParams(RangeParams params) {
		velocityY.setParams(params);
	}

	public void setXEnabled(boolean enable) {
		velocityY.setSymmetric(enable);
	}

	public void setY(float spread) {
		velocityZ.setBase(spread);
	}

	public void setYRange(float base, float spread, boolean symmetric) {
		velocityZ.setBase(base);
		velocityZ.setSpread(spread);
		velocityZ.setSymmetric(symmetric);
	}

	public void setYParams(RangeParams params) {
		velocityZ.setParams(params);
	}

	public void setYEnabled(boolean enable) {
		velocityZ.setSymmetric(enable);
	}

	public void setZ(float spread) {
		// Sets velocityX's spread, leaving its base unchanged.
		velocityX.setSpread(spread);
	}

	public void setSpeed(float spread) {
		// Sets velocityY's spread.
		velocityY.setSpread(spread);
	}

	public void setScale(float spread) {
		// Sets velocityZ's spread.
		velocityZ.setSpread(spread);
	}

}
