/*
 * Tests ClipLayer's placement rules for clip rectangles. checkRect answers FITS, NEXT_LAYER or
 * GIVE_UP from overlap with the rects already added and from how many the layer holds, and release
 * empties the layer. addRect takes a dirty area and a clip; it stores the clip but tests overlap
 * against the area.
 */
package com.cmcm.gl.engine.layer;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipLayerTest {

    @Test
    public void rectsShareALayerOnlyWhileTheyDoNotOverlapAndItHasRoom() {
        ClipLayer layer = new ClipLayer();
        RectF a = new RectF(0, 0, 10, 10);
        assertEquals(ClipLayer.FITS, layer.checkRect(a, a));
        // Only addRect records a rect: checkRect leaves the layer unchanged, which is why touching
        // still fits after overlapping was refused.
        layer.addRect(a, a);

        // overlapping region: the next layer (next stencil value)
        RectF overlapping = new RectF(5, 5, 15, 15);
        assertEquals(ClipLayer.NEXT_LAYER, layer.checkRect(overlapping, overlapping));
        // touching edges do not overlap
        RectF touching = new RectF(10, 0, 20, 10);
        assertEquals(ClipLayer.FITS, layer.checkRect(touching, touching));

        // fill the layer with disjoint rects: the 51st gives stencil clipping up
        for (int i = 1; i < ClipLayer.MAX_RECTS; i++) {
            // These rects sit at x = 20, 40, 60 and so on, 10 wide with 10-pixel gaps, on y
            // 100..110, so none overlaps another or a; with a they bring the layer to MAX_RECTS.
            RectF r = new RectF(i * 20, 100, i * 20 + 10, 110);
            layer.addRect(r, r);
        }
        RectF another = new RectF(0, 500, 10, 510);
        // another overlaps nothing, so GIVE_UP comes from the rect count alone.
        assertEquals(ClipLayer.GIVE_UP, layer.checkRect(another, another));

        // release empties it for reuse from the pool
        layer.release();
        assertEquals(0, layer.getRects().size());
        // With the list emptied, the rect that overlapped a before now fits.
        assertEquals(ClipLayer.FITS, layer.checkRect(overlapping, overlapping));
    }

    @Test
    public void drawnRectIsTheClipButOverlapIsTestedOnTheDirtyArea() {
        ClipLayer layer = new ClipLayer();
        RectF area = new RectF(0, 0, 100, 100);
        RectF clip = new RectF(10, 10, 20, 20);
        layer.addRect(area, clip);
        // The stored rect is the clip, not the area.
        assertEquals(clip, layer.getRects().get(0));
        RectF insideAreaOutsideClip = new RectF(50, 50, 60, 60);
        // (50, 50, 60, 60) lies outside the clip (10..20) but inside the area (0..100), so overlap
        // is judged on the area.
        assertEquals(true, layer.covers(insideAreaOutsideClip));
        assertEquals(ClipLayer.NEXT_LAYER, layer.checkRect(insideAreaOutsideClip, insideAreaOutsideClip));
    }
}
