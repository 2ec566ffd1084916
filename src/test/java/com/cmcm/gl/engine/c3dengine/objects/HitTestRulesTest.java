/*
 * Checks how getHittingTarget picks the scene object under a point. A later-added sibling wins
 * over an earlier one and a child wins over its parent. Hidden objects and their subtrees are
 * skipped, and objects without computed bounds or never drawn are not hit. Each scene is drawn
 * once through TouchDispatchTest.frame, which puts a node at (SIZE / 2, -SIZE / 2) in the screen
 * centre. The x values passed to getHittingTarget are then offsets from that centre, as the ranges
 * worked out below show.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import static com.cmcm.gl.engine.c3dengine.objects.TouchDispatchTest.SIZE;
import static com.cmcm.gl.engine.c3dengine.objects.TouchDispatchTest.frame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cmcm.gl.engine.c3dengine.objects.SceneGraphTest.CountingEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HitTestRulesTest {

    /**
     * calAABB computes the bounds that hit testing needs; the third test shows that a plane
     * without them is never hit.
     */
    private static GridPlane plane(float x, float y) {
        GridPlane plane = new GridPlane(100, 100);
        plane.calAABB();
        plane.position().set(x, y, 0);
        return plane;
    }

    @Test
    public void theLastDrawnChildWinsAndHiddenOnesAreNotHit() {
        TouchDispatcher root = new TouchDispatcher(new CountingEngine());
        GridPlane below = plane(SIZE / 2, -SIZE / 2);
        // Each plane is 100 wide, so below covers -50..50 around the centre and above, shifted by
        // 40, covers -10..90. x = 10 lies in both, and x = -40 lies only in below.
        GridPlane above = plane(SIZE / 2 + 40, -SIZE / 2);
        root.addChild(below);
        root.addChild(above);
        frame(root);

        assertSame("overlap: the topmost", above, root.getHittingTarget(10, 0, false));
        assertSame("only the lower one there", below, root.getHittingTarget(-40, 0, false));
        above.visible(false);
        assertSame(below, root.getHittingTarget(10, 0, false));
        below.visible(false);
        assertNull(root.getHittingTarget(10, 0, false));
    }

    @Test
    public void childrenComeBeforeTheirParentWhichMayBeAskedAlone() {
        TouchDispatcher root = new TouchDispatcher(new CountingEngine());
        GridPlane parent = plane(SIZE / 2, -SIZE / 2);
        // The child's position is relative to its parent, so it covers 30 - 50 .. 30 + 50 =
        // -20..80. x = 40 lands on the child, and x = -40 lands only on the parent.
        GridPlane child = plane(30, 0);
        parent.addChild(child);
        root.addChild(parent);
        frame(root);

        assertSame(child, root.getHittingTarget(40, 0, false));
        assertSame("outside the child", parent, root.getHittingTarget(-40, 0, false));
        // With true as the last argument, asking the parent directly returns the parent even at a
        // point covered by its child.
        assertSame(parent, parent.getHittingTarget(40, 0, true));
        assertNull("a hidden parent hides its children", hide(parent).getHittingTarget(40, 0, false));
    }

    private static SceneObject hide(SceneObject object) {
        object.visible(false);
        return object;
    }

    @Test
    public void objectsWithoutBoundsOrNeverDrawnAreNotHit() {
        TouchDispatcher root = new TouchDispatcher(new CountingEngine());
        GridPlane noBounds = new GridPlane(100, 100);
        noBounds.position().set(SIZE / 2, -SIZE / 2, 0);
        root.addChild(noBounds);
        frame(root);
        // Without calAABB this plane has no bounds, so even the point at its own centre misses.
        assertNull(root.getHittingTarget(0, 0, false));

        GridPlane notDrawn = plane(SIZE / 2, -SIZE / 2);
        // This plane has bounds but was never drawn through frame, and it is not hit.
        assertNull(notDrawn.getHittingTarget(0, 0, false));
    }
}
