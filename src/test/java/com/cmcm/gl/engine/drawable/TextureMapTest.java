/*
 * Checks that TextureMap gives back the handle of an owner the garbage collector took, exactly
 * once although that owner was put twice, and keeps the entry whose owner is still held.
 */
package com.cmcm.gl.engine.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cmcm.gl.engine.math.TextureHandle;

import org.junit.Test;

import java.util.List;

public class TextureMapTest {

    @Test
    public void handlesOfCollectedOwnersAreHandedOutOnce() throws Exception {
        TextureMap map = new TextureMap();
        Object kept = new Object();
        TextureHandle keptHandle = new TextureHandle(1, true);
        TextureHandle lostHandle = new TextureHandle(2, true);
        map.put(kept, keptHandle);
        Object lost = new Object();
        map.put(lost, lostHandle);
        map.put(lost, lostHandle);
        lost = null;

        List<TextureHandle> removed = map.getHandleList();
        // System.gc is only a request, so it is retried up to 50 times, 20 ms apart, until a
        // handle comes back.
        for (int i = 0; i < 50 && removed.isEmpty(); i++) {
            System.gc();
            Thread.sleep(20);
            removed = map.getHandleList();
        }
        assertEquals(1, removed.size());
        assertSame(lostHandle, removed.get(0));
        assertEquals(1, map.size());
        assertSame(keptHandle, map.get(kept));
    }
}
