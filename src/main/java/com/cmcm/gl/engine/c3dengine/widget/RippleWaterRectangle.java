package com.cmcm.gl.engine.c3dengine.widget;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.math.TextureHandle;

/**
 * Full-screen plane showing a texture (the scene drawn into an FBO) through water ripples:
 * a height field over the grid follows the wave equation, its slopes shift the texture
 * coordinates, and a touch drops a ripple.
 */
public class RippleWaterRectangle extends GridPlane {
    private static final int COLUMNS = 36;
    private static final int ROWS = 64;
    private static final int STRIDE = COLUMNS + 1;

    private float[] current = new float[STRIDE * (ROWS + 1)];
    private float[] previous = new float[STRIDE * (ROWS + 1)];
    private final float[] baseU = new float[STRIDE * (ROWS + 1)];
    private final float[] baseV = new float[STRIDE * (ROWS + 1)];
    private float damping = 0.96f;
    private float displacement = 0.02f;
    /** simulation steps per frame */
    private float tick = 1f;
    private float pendingSteps = 0f;
    private boolean moving = false;

    public RippleWaterRectangle() {
        super(1, 1, COLUMNS, ROWS);
        for (int i = 0; i < baseU.length; i++) {
            baseU[i] = vertices().getUvs().getU(i);
            baseV[i] = vertices().getUvs().getV(i);
        }
    }

    public void setSize(float width, float height) {
        resize(width, height);
    }

    public void setTexture(TextureHandle handle) {
        texture(handle);
    }

    public void setDamping(float damping) {
        this.damping = damping;
    }

    public void setDisplacement(float displacement) {
        this.displacement = displacement;
    }

    public void setTick(float tick) {
        this.tick = tick;
    }

    /**
     * Drops a ripple at a point of the plane (scene coordinates relative to its centre, y up).
     */
    public void touch(float x, float y) {
        // grid column 0 lies at +width/2 (GridPlane mirrors x), row 0 at -height/2
        int cx = Math.round((width() / 2 - x) / width() * COLUMNS);
        int cy = Math.round((y + height() / 2) / height() * ROWS);
        if (cx < 1 || cx >= COLUMNS || cy < 1 || cy >= ROWS) {
            return;
        }
        current[cy * STRIDE + cx] = 1f;
        moving = true;
        invalidate();
    }

    @Override
    public void onDrawStart() {
        if (!moving) {
            return;
        }
        pendingSteps += tick;
        while (pendingSteps >= 1f) {
            pendingSteps -= 1f;
            step();
        }
        applyHeights();
        invalidate();
    }

    private void step() {
        float energy = 0;
        for (int cy = 1; cy < ROWS; cy++) {
            for (int cx = 1; cx < COLUMNS; cx++) {
                int i = cy * STRIDE + cx;
                float h = (current[i - 1] + current[i + 1] + current[i - STRIDE] + current[i + STRIDE]) / 2f
                        - previous[i];
                h *= damping;
                previous[i] = h;
                energy += Math.abs(h);
            }
        }
        float[] swap = current;
        current = previous;
        previous = swap;
        moving = energy > 0.001f;
    }

    private void applyHeights() {
        for (int cy = 0; cy <= ROWS; cy++) {
            for (int cx = 0; cx <= COLUMNS; cx++) {
                int i = cy * STRIDE + cx;
                float dx = cx > 0 && cx < COLUMNS ? current[i - 1] - current[i + 1] : 0;
                float dy = cy > 0 && cy < ROWS ? current[i - STRIDE] - current[i + STRIDE] : 0;
                vertices().getUvs().set(i, baseU[i] + dx * displacement, baseV[i] + dy * displacement);
            }
        }
        updateUvsVBO();
    }
}
