/*
 * Keeps a per-vertex fog alpha on a grid plane. wipe, driven by touchDown and touchMove, zeroes
 * the alpha of vertices near the finger's segment and stamps their time. On each draw while
 * anything is clearing, onDrawStart ramps every stamped vertex back toward full fog by its age.
 * After each change the colour buffer is re-uploaded and a redraw requested, so the fade keeps
 * running until every vertex is fogged again.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.math.Color2;

/**
 * Fogged glass over the screen: a plane of fog (per-vertex alpha) that a finger wipes clear
 * along its path, paintWidth wide; a wiped spot stays clear for intervalSeconds, then fogs
 * over again within eachSeconds.
 */
public class WipeWaterRectangle extends GridPlane {
    private static final int COLUMNS = 36;
    private static final int ROWS = 64;
    private static final int STRIDE = COLUMNS + 1;
    private static final int FOG_ALPHA = 200;

    /** when each vertex was wiped (uptime ms), 0 if fogged */
    private final long[] wipedAt = new long[STRIDE * (ROWS + 1)];
    private final Color2 fog = new Color2(230, 235, 240, FOG_ALPHA);
    /**
     * With the default eachMillis, a wiped vertex stays clear for 3 s and is fully fogged 5 s
     * after its last wipe.
     */
    private int intervalMillis = 3000;
    private int eachMillis = 2000;
    private float paintWidth = 60f;
    private boolean touching = false;
    private float lastX;
    private float lastY;
    private boolean clearing = false;

    public WipeWaterRectangle() {
        super(1, 1, COLUMNS, ROWS, new Color2(230, 235, 240, FOG_ALPHA), false, false, false, true);
    }

    public void setSize(float width, float height) {
        resize(width, height);
    }

    public void setIntervalSeconds(int seconds) {
        intervalMillis = seconds * 1000;
    }

    public void setEachSeconds(int seconds) {
        eachMillis = seconds * 1000;
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
    }

    /**
     * Touch in screen pixels (origin top left).
     */
    public void touchDown(float x, float y) {
        touching = true;
        lastX = x;
        lastY = y;
        wipe(x, y, x, y);
    }

    public void touchMove(float x, float y) {
        // A move with no prior down starts a new stroke at that point instead of drawing from
        // stale coordinates.
        if (!touching) {
            touchDown(x, y);
            return;
        }
        wipe(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
    }

    public void touchUp() {
        touching = false;
    }

    /**
     * Clears the vertices within half the paint width of the segment (x0,y0)-(x1,y1).
     */
    private void wipe(float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        float radius = paintWidth / 2f;
        // screen pixels to plane coordinates (centre origin, y up)
        float ax = x0 - width() / 2, ay = height() / 2 - y0;
        float bx = x1 - width() / 2, by = height() / 2 - y1;
        float sx = bx - ax, sy = by - ay;
        float lengthSquared = sx * sx + sy * sy;
        for (int i = 0; i < wipedAt.length; i++) {
            float px = points().getX(i), py = points().getY(i);
            // t projects the vertex onto the segment as a fraction of its length, clamped to the
            // ends; the zero-length segment from touchDown makes the wipe a disc. E.g. a=(0,0),
            // b=(100,0), vertex (50,20): t = 0.5, distance 20, wiped because 20 <= 30.
            float t = lengthSquared == 0 ? 0 : ((px - ax) * sx + (py - ay) * sy) / lengthSquared;
            t = Math.max(0, Math.min(1, t));
            float dx = px - (ax + sx * t), dy = py - (ay + sy * t);
            if (dx * dx + dy * dy <= radius * radius) {
                // A repeat wipe restamps the time, so a vertex under a moving finger restarts its
                // clear period.
                wipedAt[i] = now;
                vertices().getColors().set(i, fog.red, fog.green, fog.blue, 0);
                clearing = true;
            }
        }
        updateColorVBO();
        invalidate();
    }

    @Override
    public void onDrawStart() {
        if (!clearing) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        boolean fogging = false;
        for (int i = 0; i < wipedAt.length; i++) {
            if (wipedAt[i] == 0) {
                continue;
            }
            // age counts from the end of the clear period and is not positive while the vertex is
            // still clear. E.g. wiped at 10000 ms, now 14000, interval 3000: age 1000, so alpha =
            // 200 * 1000 / 2000 = 100.
            long age = now - wipedAt[i] - intervalMillis;
            float alpha;
            if (age <= 0) {
                alpha = 0;
                fogging = true;
            } else if (age < eachMillis) {
                alpha = FOG_ALPHA * age / (float) eachMillis;
                fogging = true;
            } else {
                alpha = FOG_ALPHA;
                // Zeroing the stamp drops this fully fogged vertex from later passes.
                wipedAt[i] = 0;
            }
            vertices().getColors().set(i, fog.red, fog.green, fog.blue, alpha);
        }
        updateColorVBO();
        // Stays true while any vertex is still clear or fading; the pass that fogs the last one
        // turns it off, and the next wipe turns it back on.
        clearing = fogging;
        invalidate();
    }
}
