/*
 * Groups TimedEmitter children under one SceneObject and hands out an idle child on each spawn,
 * creating one only when all are running. Three RangeParams and a color array set here are the
 * template for new children. Velocities are copied into a child's own ranges, and the color array
 * is passed by reference. Later setter calls therefore only affect children created afterwards.
 * The shared texture reaches a child only if createTexture ran before that child was made.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.texture.ReloadableBitmapTexture;

import java.util.ArrayList;

public class EmitterGroup extends SceneObject {
	protected int[] colors;
	/**
	 * Sprite count each newly created child is built with.
	 */
	private final int particlesPerChild;
	private ArrayList children;
	RangeParams velocityY, velocityX, velocityZ;
	private final float particleSize;

	public EmitterGroup(int particlesPerChild, float size) {
		super();
		children = new ArrayList();
		colors = new int[] { 0xFFFFFFFF };
		this.particlesPerChild = particlesPerChild;
		this.particleSize = size;
		velocityY = new RangeParams();
		velocityX = new RangeParams();
		velocityZ = new RangeParams();
	}

	private Bitmap createCircleBitmap() {
		// A 32x32 white anti-aliased disc of radius 16 filling the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0xFFFFFFFF);
		c.drawCircle(16, 16, 16, p);
		return bitmap;
	}

	public void createTexture() {
		texture(new ReloadableBitmapTexture(createCircleBitmap()));
	}

	public void spawn(float x, float y) {
		int count = children.size();
		TimedEmitter emitter = null;
		// reuses the last emitter that is not running
		for (int i = 0; i < count; i++) {
			TimedEmitter child = (TimedEmitter) children.get(i);
			if (child.isRunning()) {
				continue;
			}
			emitter = child;
		}
		if (emitter == null) {
			// Reached when every child is still running, so the number of children grows with the
			// number of overlapping bursts.
			emitter = new TimedEmitter(particlesPerChild, particleSize);
			if (texture() != null) {
				emitter.texture(texture());
			}
			// The group's X, Y and Z ranges land on the child's velocityX, velocityY and
			// velocityZ, which Particle samples on each launch.
			emitter.setAlphaParams(velocityX);
			emitter.setXParams(velocityY);
			emitter.setYParams(velocityZ);
			emitter.setColors(colors);
			children.add(emitter);
			addChild(emitter);
		}
		// startEmission relaunches all particles at the emitter's local origin, so x and y are
		// carried by the emitter's own position.
		emitter.startEmission();
		emitter.position().x = x;
		emitter.position().y = y;
	}

	public void setVelocityY(float base, float spread, boolean symmetric) {
		this.velocityY.base = base;
		this.velocityY.spread = spread;
		this.velocityY.symmetric = symmetric;
	}

	public void setVelocityX(float base, float spread, boolean symmetric) {
		this.velocityX.base = base;
		this.velocityX.spread = spread;
		this.velocityX.symmetric = symmetric;
	}

	/**
	 * If the bitmap is null or recycled, sampleColors returns null and colors becomes null.
	 */
	public void setColorsFromResource(int id) {
		Bitmap textureBitmap = BitmapResourceLoader.loadBitmap(BaseEngine.getContext(),
				id);
		int[] colorSamples = sampleColors(textureBitmap);
		setColors(colorSamples);
	}

	public void setColors(int[] colors2) {
		colors = colors2;
	}

	/**
	 * Samples a 4x4 grid at multiples of a sixth of each side, stepping x in the outer loop: a
	 * 32x32 bitmap gives step 5 and points at 5, 10, 15 and 20.
	 */
	protected int[] sampleColors(Bitmap b) {
		int colorSamples[] = null;
		if (b != null && !b.isRecycled()) {
			int w = b.getWidth();
			int h = b.getHeight();
			// Below 6 pixels the step is 0, so every sample on that axis reads column or row 0.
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

	public void setVelocityZ(float base, float spread, boolean symmetric) {
		this.velocityZ.base = base;
		this.velocityZ.spread = spread;
		this.velocityZ.symmetric = symmetric;
	}

}
