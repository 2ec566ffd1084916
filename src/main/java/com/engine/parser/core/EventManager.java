/*
 * Holds the callback lists of a theme by kind, one subscriber list per sensor type, and the
 * touching flag. Registration is public, but the dispatch methods are package-private, so only the
 * core package fires them. Each dispatch calls its list in registration order, once per
 * registration. clear drops every callback and resets touching on release.
 */
package com.engine.parser.core;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The one event hub of a theme: elements, script handlers and scenes register their callbacks
 * here and {@link EngineCore} fires them.
 */
public class EventManager {

    private final ArrayList<TouchCallback> touchCallbacks = new ArrayList<TouchCallback>();
    private final ArrayList<IconDragCallback> iconDragCallbacks = new ArrayList<IconDragCallback>();
    private final ArrayList<DesktopEffectCallback> desktopEffectCallbacks = new ArrayList<DesktopEffectCallback>();
    private final ArrayList<ClickCallback> clickCallbacks = new ArrayList<ClickCallback>();
    private final ArrayList<LifecycleCallback> lifecycleCallbacks = new ArrayList<LifecycleCallback>();
    /**
     * Subscribers keyed by sensor type; a key exists only once some subscriber has been added for
     * it.
     */
    private final SparseArray<ArrayList<SensorSubscriber>> sensorCallbacks = new SparseArray<ArrayList<SensorSubscriber>>();
    /**
     * True between a dispatched down and up; EngineCore reads it to pair touch events and to skip
     * move checks while no touch is open.
     */
    private boolean touching;

    public void addTouchCallback(TouchCallback callback) {
        touchCallbacks.add(callback);
    }

    public void addIconDragCallback(IconDragCallback callback) {
        iconDragCallbacks.add(callback);
    }

    public void addDesktopEffectCallback(DesktopEffectCallback callback) {
        desktopEffectCallbacks.add(callback);
    }

    public void addClickCallback(ClickCallback callback) {
        clickCallbacks.add(callback);
    }

    public void addLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallbacks.add(callback);
    }

    /** Subscribes to one sensor type (android.hardware.Sensor.TYPE_*). */
    public void addSensorCallback(SensorSubscriber subscriber, int type) {
        // The same subscriber added twice under one type is called twice per reading.
        ArrayList<SensorSubscriber> list = sensorCallbacks.get(type);
        if (list == null) {
            list = new ArrayList<SensorSubscriber>();
            sensorCallbacks.put(type, list);
        }
        list.add(subscriber);
    }

    public boolean isTouching() {
        return touching;
    }

    /** Sensor types some subscriber listens to. */
    public int[] getSensorTypes() {
        // Keys come out in SparseArray order, ascending by type; the array is empty when nothing
        // is subscribed.
        int[] types = new int[sensorCallbacks.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = sensorCallbacks.keyAt(i);
        }
        return types;
    }

    void dispatchTouchDown(float x, float y) {
        touching = true;
        // The list size is read on each pass, so a callback added during dispatch is called in the
        // same pass.
        for (int i = 0; i < touchCallbacks.size(); i++) {
            touchCallbacks.get(i).onTouchDown(x, y);
        }
    }

    void dispatchTouchMove(float x, float y) {
        for (int i = 0; i < touchCallbacks.size(); i++) {
            touchCallbacks.get(i).onTouchMove(x, y);
        }
    }

    void dispatchTouchUp(float x, float y) {
        // Cleared before the callbacks run, so a callback reading isTouching already sees the
        // touch as ended.
        touching = false;
        for (int i = 0; i < touchCallbacks.size(); i++) {
            touchCallbacks.get(i).onTouchUp(x, y);
        }
    }

    void dispatchClick(float x, float y) {
        for (int i = 0; i < clickCallbacks.size(); i++) {
            clickCallbacks.get(i).onClick(x, y);
        }
    }

    void dispatchSensorChanged(int type, float[] values) {
        // Readings of types without subscribers are dropped; every subscriber of a type gets the
        // same array.
        ArrayList<SensorSubscriber> list = sensorCallbacks.get(type);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onSensorChanged(values);
            }
        }
    }

    void dispatchCreate() {
        for (int i = 0; i < lifecycleCallbacks.size(); i++) {
            lifecycleCallbacks.get(i).onCreate();
        }
    }

    void dispatchPause() {
        for (int i = 0; i < lifecycleCallbacks.size(); i++) {
            lifecycleCallbacks.get(i).onPause();
        }
    }

    void dispatchResume() {
        for (int i = 0; i < lifecycleCallbacks.size(); i++) {
            lifecycleCallbacks.get(i).onResume();
        }
    }

    void dispatchDestroy() {
        for (int i = 0; i < lifecycleCallbacks.size(); i++) {
            lifecycleCallbacks.get(i).onDestroy();
        }
    }

    void clear() {
        touchCallbacks.clear();
        iconDragCallbacks.clear();
        desktopEffectCallbacks.clear();
        clickCallbacks.clear();
        lifecycleCallbacks.clear();
        sensorCallbacks.clear();
        // Reset so a theme started after clear never begins inside a touch.
        touching = false;
    }
}
