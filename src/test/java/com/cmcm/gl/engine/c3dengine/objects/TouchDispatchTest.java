/*
 * Feeds touch events through a wallpaper service's GLTouchEngine into a listener, which passes
 * each event to the scene root and also records it. The test checks that the object under the
 * finger gets down, move, up and tap gestures, and that events outside every object reach no
 * object. frame and SIZE are shared with HitTestRulesTest. frame sets up the matrices, shaders,
 * screen size and viewport for a SIZE x SIZE surface, then draws the root once to give each object
 * the transform that hit testing uses. TouchPlane logs each gesture under its name, so the exact
 * order can be compared.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.objects.SceneGraphTest.CountingEngine;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLTouchEngine;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperService;
import com.cmcm.gl.engine.c3dengine.wallpaper.TouchListener;
import com.cmcm.gl.engine.math.ViewportMatrix;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchDispatchTest {
    static final int SIZE = 1000;

    /**
     * An empty subclass gives Robolectric a concrete service to build and ask for an engine.
     */
    public static class Service extends GLWallpaperService {
    }

    /** plane with its own gesture listener, logging the gestures */
    static class TouchPlane extends GridPlane implements SceneObject.MouseEventListener {
        final String name;
        final List<String> log;

        TouchPlane(String name, List<String> log) {
            super(100, 100);
            this.name = name;
            this.log = log;
            // Bounds are computed in the constructor; without them the plane could never be hit.
            calAABB();
        }

        /**
         * Returning itself makes the plane its own gesture listener.
         */
        @Override
        public MouseEventListener getMouseEventListener() {
            return this;
        }

        public boolean onDown(MotionEvent e) {
            log.add(name + ".down");
            return true;
        }

        public boolean onMove(MotionEvent down, MotionEvent e) {
            // Logs the x distance from the down event, so the move from 500 to 530 below logs 30.
            log.add(name + ".move " + (int) (e.getX() - down.getX()));
            return true;
        }

        public boolean onTouchUp(MotionEvent e) {
            log.add(name + ".up");
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            log.add(name + ".fling");
            return true;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            log.add(name + ".tap");
            return true;
        }
    }

    /**
     * A surface of SIZE x SIZE pixels: the projection maps one unit to one pixel with the origin
     * at the top left (y up), so a node at (SIZE/2, -SIZE/2) sits in the screen centre.
     */
    static void frame(SceneObject root) {
        MatrixConstants.init();
        ShaderRegistry.init();
        ScreenMetrics.setSize(SIZE, SIZE);
        new ViewportMatrix().setViewport(SIZE, SIZE);
        MatrixConstants.resetFrame();
        root.dispatchDraw();
    }

    static MotionEvent event(long down, int action, float x, float y) {
        // Metastate is 0, and every event of a gesture shares its down time, so the engine treats
        // them as one gesture.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void touchReachesTheEngineListenerAndTheGesturesOfTheObjectUnderTheFinger() {
        final TouchDispatcher root = new TouchDispatcher(new CountingEngine());
        final List<String> log = new ArrayList<String>();
        TouchPlane plane = new TouchPlane("plane", log);
        // Placed at the centre of the 1000-pixel surface, the 100 x 100 plane covers screen pixels
        // 450..550 on both axes.
        plane.position().set(SIZE / 2, -SIZE / 2, 0);
        root.addChild(plane);
        frame(root);

        GLTouchEngine engine = Robolectric.buildService(Service.class).create().get().createEngine();
        // the part of view.TouchEngine (waiting on SceneRenderer): the scene root, then the app's listener
        final List<MotionEvent> appEvents = new ArrayList<MotionEvent>();
        engine.setTouchListener(new TouchListener() {
            public void onTouch(MotionEvent event) {
                root.handleTouch(event);
                appEvents.add(event);
            }
        });

        long down = SystemClock.uptimeMillis();
        // Down, move and up all fall on the plane, so it receives the whole gesture.
        engine.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, 500, 500));
        engine.onTouchEvent(event(down, MotionEvent.ACTION_MOVE, 530, 500));
        engine.onTouchEvent(event(down, MotionEvent.ACTION_UP, 530, 500));
        assertEquals("[plane.down, plane.move 30, plane.up]", log.toString());
        assertEquals(3, appEvents.size());

        log.clear();
        down = SystemClock.uptimeMillis();
        // There is no move between down and up, so the release is logged as a tap instead of an
        // up.
        engine.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, 510, 490));
        engine.onTouchEvent(event(down, MotionEvent.ACTION_UP, 510, 490));
        assertEquals("a tap consumed by the object ends the gesture", "[plane.down, plane.tap]", log.toString());

        log.clear();
        down = SystemClock.uptimeMillis();
        // (100, 100) is outside 450..550, so no object logs anything, yet the listener still gets
        // both events.
        engine.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100, 100));
        engine.onTouchEvent(event(down, MotionEvent.ACTION_UP, 100, 100));
        assertEquals("outside every object", "[]", log.toString());
        // 3 + 2 + 2 = 7 events reached the app listener, whether or not an object took them.
        assertEquals(7, appEvents.size());
        // Here 0 is the plane's middle, and -200 lies beyond its half width of 50.
        assertSame(plane, root.getHittingTarget(0, 0, false));
        assertNull(root.getHittingTarget(-200, 0, false));
    }
}
