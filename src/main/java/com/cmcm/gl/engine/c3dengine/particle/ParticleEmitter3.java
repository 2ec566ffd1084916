/*
 * Collects per-axis random ranges that particles read when they are created or restarted: three
 * velocity ranges and three acceleration ranges, each with a base, a spread, a symmetric flag and
 * optional RangeParams. ParticleController samples them through next() and reads maxParticles to
 * derive a lifetime. Each setter's body, not its name, decides which range it changes. A color
 * list can also be sampled from a bitmap resource.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;

import java.util.ArrayList;

public class ParticleEmitter3 extends ParticleQuadEffect {


    /**
     * ParticleController samples these both for a particle's start offset and for its velocity.
     */
    protected final RandomRange velocityX = new RandomRange();
    protected final RandomRange velocityY = new RandomRange();
    protected final RandomRange velocityZ = new RandomRange();
    /**
     * ParticleController samples these as the per-axis angular velocity, not as a change of linear
     * velocity.
     */
    protected final RandomRange accelerationX = new RandomRange();
    protected final RandomRange accelerationY = new RandomRange();
    protected final RandomRange accelerationZ = new RandomRange();

    protected int[] colors = {0xffffffff};

    /**
     * ParticleController divides this by 16 to get a particle's lifetime in advance calls.
     */
    protected int maxParticles = 3000;

    protected ArrayList particles3;

    public ParticleEmitter3(int count, boolean vbo) {
        super(count, vbo);

        particles3 = new ArrayList();

        // Calls useVBO(false) after the superclass constructor, regardless of the vbo argument.
        useVBO(false);

    }

    /**
     * Sets only the base of the x-velocity range.
     */
    public void setAlpha(float x) {
        this.velocityX.setBase(x);
    }

    /**
     * Sets the velocity along the x axis.
     */
    public void setAlphaRange(float base, float spread, boolean smooth) {
        velocityX.setBase(base);
        velocityX.setSpread(spread);
        velocityX.setSymmetric(smooth);
    }

    /**
     * Any positive value replaces maxParticles, and zero or negative values are ignored; the
     * argument is not used as a color.
     */
    public void setColor(int color) {
        int maxV = color;
        if (maxV > 0) {
            this.maxParticles = maxV;
        }
    }

    public void setAlphaParams(RangeParams params) {
        velocityX.setParams(params);
    }

    public void setAlphaEnabled(boolean enabled) {
        velocityX.setSymmetric(enabled);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Samples a 4x4 grid at multiples of one sixth of each dimension, column by column, giving 16
     * colors. For a 120x60 bitmap the x positions are 20, 40, 60, 80 and the y positions 10, 20,
     * 30, 40. Every sample stays inside the bitmap, since 4/6 of a size is below it. Below six
     * pixels a step becomes 0 and every sample falls on column or row 0. Returns null for a
     * missing or recycled bitmap.
     */
    protected int[] sampleColors(Bitmap img) {
        if (img == null || img.isRecycled()) {
            return null;
        }
        int w = img.getWidth();
        int h = img.getHeight();

        int lMagicNumber = 6;

        int iW = w / lMagicNumber;
        int iH = h / lMagicNumber;

        int[] colors = new int[16];
        int count = 0;

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                int pixel = img.getPixel((i + 1) * iW, (j + 1) * iH);
                colors[count] = pixel;

                count++;
            }
        }

        return colors;
    }

    /**
     * Sets the velocity along the y axis.
     */
    public void setX(float y) {
        this.velocityY.setBase(y);
    }

    public void setXRange(float base, float spread, boolean smooth) {
        velocityY.setBase(base);
        velocityY.setSpread(spread);
        velocityY.setSymmetric(smooth);
    }

    public void setTextureId(int textureId) {
        Context context = BaseEngine.getContext();
        Bitmap bitmap = BitmapResourceLoader.loadBitmap(context, textureId);
        // A null result from sampleColors is stored as is, leaving colors null.
        setColors(sampleColors(bitmap));
    }

    public void setXParams(RangeParams params) {
        velocityY.setParams(params);
    }

    public void setXEnabled(boolean enabled) {
        velocityY.setSymmetric(enabled);
    }

    /**
     * Sets the velocity along the z axis.
     */
    public void setY(float z) {
        this.velocityZ.setBase(z);
    }

    public void setYRange(float base, float spread, boolean smooth) {
        velocityZ.setBase(base);
        velocityZ.setSpread(spread);
        velocityZ.setSymmetric(smooth);
    }

    public void setYParams(RangeParams params) {
        velocityZ.setParams(params);
    }

    public void setYEnabled(boolean enabled) {
        velocityZ.setSymmetric(enabled);
    }


    /**
     * Sets the spread of the x-velocity range; setSpeed and setScale below do the same for y and
     * z.
     */
    public void setZ(float spreadZ) {
        this.velocityX.setSpread(spreadZ);
    }

    /**
     * Sets the acceleration (on the x axis).
     */
    public void setAccelerationXRange(float base, float spread, boolean smooth) {
        this.accelerationX.setBase(base);
        accelerationX.setSpread(spread);
        accelerationX.setSymmetric(smooth);
    }

    public void setAccelerationXCurve(RangeParams params) {
        accelerationX.setParams(params);
    }

    public void setAccelerationXFlag(boolean enabled) {
        accelerationX.setSymmetric(enabled);
    }

    public void setSpeed(float spreadX) {
        this.velocityY.setSpread(spreadX);
    }

    /**
     * Sets the acceleration (on the y axis).
     */
    public void setAccelerationYRange(float base, float spread, boolean smooth) {
        this.accelerationY.setBase(base);
        accelerationY.setSpread(spread);
        accelerationY.setSymmetric(smooth);
    }

    public void setAccelerationYCurve(RangeParams params) {
        accelerationY.setParams(params);
    }

    public void setAccelerationYFlag(boolean enabled) {
        accelerationY.setSymmetric(enabled);
    }

    public void setScale(float spreadY) {
        this.velocityZ.setSpread(spreadY);
    }

    /**
     * Sets the acceleration (on the z axis).
     */
    public void setAccelerationZRange(float base, float spread, boolean smooth) {
        this.accelerationZ.setBase(base);
        accelerationZ.setSpread(spread);
        accelerationZ.setSymmetric(smooth);
    }

    public void setAccelerationZCurve(RangeParams params) {
        accelerationZ.setParams(params);
    }

    public void setAccelerationZFlag(boolean enabled) {
        accelerationZ.setSymmetric(enabled);
    }


    /**
     * The Min setters set a range's base and the Max setters set its spread, not an upper bound.
     */
    public void setAccelerationXMin(float minX) {
        accelerationX.setBase(minX);
    }

    public void setAccelerationYMin(float minY) {
        accelerationY.setBase(minY);
    }

    public void setAccelerationZMin(float minZ) {
        accelerationZ.setBase(minZ);
    }


    public void setAccelerationXMax(float maxX) {
        accelerationX.setSpread(maxX);
    }

    public void setAccelerationYMax(float maxY) {
        accelerationY.setSpread(maxY);
    }

    public void setAccelerationZMax(float maxZ) {
        accelerationZ.setSpread(maxZ);
    }
}
