/*
 * Runs one loaded theme on the GL thread. The scene layer's draw starts each frame: it builds the
 * scene once, fixes the screen size, runs queued tasks, hands on buffered sensor values and turns
 * the global input state into touch and click events. It then updates the camera and copies its
 * matrix. Both layers draw their handlers with that size and matrix, so the scene layer must draw
 * before the overlay in a frame. Sensor readings arrive on another thread and reach the frame only
 * through the locked sensorValues map. resume and pause toggle running, register or unregister the
 * sensor listener and fire the lifecycle callbacks, with onCreate fired once before the first
 * onResume.
 */
package com.engine.parser.core;

import com.cmcm.gl.render.RenderItem;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.SparseArray;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.engine.parser.filter.DimenUtils;
import com.engine.parser.registry.CoreScriptHandler;
import com.engine.parser.registry.WallpaperScriptHandler;
import com.engine.parser.theme.InputState;

import java.util.ArrayList;
import java.util.HashMap;

import theme_engine.script.ScriptEngine;

/**
 * Runtime of one loaded theme: the wallpaper handlers (drawWallpaper) form the scene layer, the
 * core handlers (drawCore) the overlay layer. Each frame it runs the queued tasks, turns the
 * input state into touch and click events, hands on sensor values, updates the camera and draws
 * both layers. Pause/resume register the sensors and reach the lifecycle callbacks.
 */
public class EngineCore {

    private final Context context;
    private final EngineContext engineContext;
    private final ArrayList<WallpaperScriptHandler> wallpapers = new ArrayList<WallpaperScriptHandler>();
    private final ArrayList<CoreScriptHandler> cores = new ArrayList<CoreScriptHandler>();
    private final ThemeLayer sceneLayer = new SceneLayer();
    private final ThemeLayer overlayLayer = new OverlayLayer();
    private final SensorListener sensorListener = new SensorListener();
    /**
     * Latest reading per sensor type, written by the sensor thread and drained by dispatchSensors
     * under its own monitor; only the newest values of a type between two frames survive.
     */
    private final SparseArray<float[]> sensorValues = new SparseArray<float[]>();
    /**
     * Copy of the camera matrix taken in beginFrame and handed to every handler of both layers in
     * that frame.
     */
    private final float[] matrix = new float[16];
    private HashMap<String, String> config;
    private Runnable sceneBuilder;
    private boolean autoStart = true;
    private boolean created;
    private boolean running;
    private int viewWidth;
    private int viewHeight;
    private long lastFrameTime;
    /**
     * Starts at the current count so a touch already counted before this core existed is not taken
     * for a new touch-down on the first frame.
     */
    private int lastTouchCount = InputState.getTouchCount();
    /**
     * Last position sent to the touch callbacks; used to detect moves and as the position of a
     * forced touch-up.
     */
    private float lastX;
    private float lastY;
    /**
     * Set by any move since the last down; a touch-up with it still false also fires a click.
     */
    private boolean touchMoved;

    public EngineCore(Context context, ResourceProvider provider) {
        this.context = context;
        DimenUtils.init(context);
        engineContext = new EngineContext(context, provider);
    }

    public EngineContext getContext() {
        return engineContext;
    }

    public ScriptEngine getScriptEngine() {
        return engineContext.getScriptEngine();
    }

    public ThemeLayer getSceneLayer() {
        return sceneLayer;
    }

    public ThemeLayer getOverlayLayer() {
        return overlayLayer;
    }

    /** Builds the scene when the theme starts (first resume or first frame). */
    public void setSceneBuilder(Runnable builder) {
        sceneBuilder = builder;
    }

    private void buildScene() {
        if (sceneBuilder != null) {
            // The builder is cleared before it runs so that a resume or frame reached from inside
            // it cannot run it a second time; later calls do nothing until setSceneBuilder is
            // called again.
            Runnable builder = sceneBuilder;
            sceneBuilder = null;
            builder.run();
        }
    }

    public void addWallpaper(WallpaperScriptHandler handler) {
        wallpapers.add(handler);
    }

    public void addCore(CoreScriptHandler handler) {
        cores.add(handler);
    }

    public void setConfig(HashMap<String, String> config) {
        this.config = config;
    }

    /** With auto start the theme starts at once, else on the first resume(). */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        // Only true starts the theme here; false leaves the start to a later resume().
        if (autoStart) {
            resume();
        }
    }

    /** Size of the surface the theme is drawn on. */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** Hands on the input and tasks that wait for the next frame at once. */
    public void flushFrame() {
        // Order is posted tasks, then sensors, then input, so callbacks in this frame already see
        // whatever the tasks changed.
        engineContext.getTaskScheduler().runPending();
        dispatchSensors();
        dispatchInput();
    }

    public void onSensorChanged(int type, float[] values) {
        synchronized (sensorValues) {
            // Copied because the caller's array (SensorEvent.values) may be reused for the next
            // event before the frame reads it; a newer reading of the same type replaces an unread
            // one.
            sensorValues.put(type, values.clone());
        }
    }

    public void pause() {
        // The guard makes repeated pauses no-ops, so release() can call this even when already
        // paused.
        if (!running) {
            return;
        }
        running = false;
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            manager.unregisterListener(sensorListener);
        }
        engineContext.getEventManager().dispatchPause();
    }

    public void resume() {
        if (running) {
            return;
        }
        running = true;
        // On the first resume this runs the scene builder, so the scene and its sensor
        // subscriptions exist before the sensor types are read below.
        buildScene();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            // Only types subscribed at this moment are registered; a subscription added later
            // takes effect on the next resume.
            int[] types = engineContext.getEventManager().getSensorTypes();
            for (int type : types) {
                Sensor sensor = manager.getDefaultSensor(type);
                // Types the device lacks are skipped silently.
                if (sensor != null) {
                    manager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }
        if (!created) {
            created = true;
            engineContext.getEventManager().dispatchCreate();
        }
        engineContext.getEventManager().dispatchResume();
    }

    public void release() {
        // Pausing first unregisters the sensors and fires onPause before onDestroy; onDestroy is
        // skipped if the theme never started.
        pause();
        if (created) {
            engineContext.getEventManager().dispatchDestroy();
        }
        for (int i = 0; i < wallpapers.size(); i++) {
            wallpapers.get(i).release();
        }
        for (int i = 0; i < cores.size(); i++) {
            cores.get(i).release();
        }
        wallpapers.clear();
        cores.clear();
        sceneBuilder = null;
        // Clears the event hub, task queue and path cache last, after every callback has had its
        // destroy and every handler its release.
        engineContext.release();
    }

    /** Starts a frame: tasks, sensors, input, camera, screen size, the transform to draw through. */
    private void beginFrame() {
        buildScene();
        // A width or height that is not set (0 or below) falls back to the screen metrics, each
        // side on its own.
        int width = viewWidth > 0 ? viewWidth : ScreenMetrics.width;
        int height = viewHeight > 0 ? viewHeight : ScreenMetrics.height;
        engineContext.getScreen().setSize(width, height);
        flushFrame();
        // The matrix is copied right after the update so both layers draw through the same
        // transform even if the shared MatrixConstants array changes while drawing.
        engineContext.getRenderer().updateMatrix();
        System.arraycopy(MatrixConstants.currentMatrix, 0, matrix, 0, 16);
    }

    private void dispatchSensors() {
        float[][] values;
        int[] types;
        synchronized (sensorValues) {
            // Snapshot under the lock, then dispatch outside it, so slow callbacks never block the
            // sensor thread; clearing means each reading is handed on once.
            types = new int[sensorValues.size()];
            values = new float[types.length][];
            for (int i = 0; i < types.length; i++) {
                types[i] = sensorValues.keyAt(i);
                values[i] = sensorValues.valueAt(i);
            }
            sensorValues.clear();
        }
        for (int i = 0; i < types.length; i++) {
            engineContext.getEventManager().dispatchSensorChanged(types[i], values[i]);
        }
    }

    /**
     * Turns the input state into events: a new touch-down (also one that started and ended
     * between two frames), moves while touching, the up, and a click for an up without move.
     */
    private void dispatchInput() {
        EventManager events = engineContext.getEventManager();
        int count = InputState.getTouchCount();
        // A changed touch count means a touch started since the last frame. If the hub still holds
        // the previous touch open, that touch is closed at its last position first, so callbacks
        // always get down and up in pairs.
        if (count != lastTouchCount) {
            lastTouchCount = count;
            if (events.isTouching()) {
                events.dispatchTouchUp(lastX, lastY);
            }
            lastX = InputState.getDownX();
            lastY = InputState.getDownY();
            touchMoved = false;
            events.dispatchTouchDown(lastX, lastY);
        }
        if (!events.isTouching()) {
            return;
        }
        // Example: down at (100, 200) and release at (100, 200) inside one frame gives down, no
        // move, up and click at (100, 200); a release at (130, 200) instead gives down, move, up
        // and no click.
        float x = InputState.getX();
        float y = InputState.getY();
        if (x != lastX || y != lastY) {
            lastX = x;
            lastY = y;
            touchMoved = true;
            events.dispatchTouchMove(x, y);
        }
        // The up clears the hub's touching flag, so later frames return early until the count
        // changes again.
        if (!InputState.isTouching()) {
            events.dispatchTouchUp(x, y);
            if (!touchMoved) {
                events.dispatchClick(x, y);
            }
        }
    }

    private class SceneLayer extends ThemeLayer {
        @Override
        public void draw(RenderItem item) {
            // Only the scene layer begins the frame; the overlay reuses the size and matrix set
            // here.
            beginFrame();
            ScreenState screen = engineContext.getScreen();
            float progress = engineContext.getScrollState().getProgress();
            for (int i = 0; i < wallpapers.size(); i++) {
                WallpaperScriptHandler handler = wallpapers.get(i);
                handler.dispatchEvent(item);
                handler.draw(screen.getWidth(), screen.getHeight(), progress, matrix);
            }
        }
    }

    private class OverlayLayer extends ThemeLayer {
        @Override
        public void draw(RenderItem item) {
            long now = SystemClock.uptimeMillis();
            // Seconds since the previous overlay draw, 0 on the first; for example draws 16 ms
            // apart give 0.016.
            float delta = lastFrameTime == 0 ? 0 : (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            ScreenState screen = engineContext.getScreen();
            for (int i = 0; i < cores.size(); i++) {
                CoreScriptHandler handler = cores.get(i);
                handler.dispatchEvent(item);
                // Core handlers always get 1.0 where the wallpaper handlers get the scroll
                // progress.
                handler.draw(screen.getWidth(), screen.getHeight(), 1.0f, delta, matrix);
            }
        }
    }

    private class SensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Runs on the sensor thread and only stores the values for the next frame.
            EngineCore.this.onSensorChanged(event.sensor.getType(), event.values);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
