package com.engine.parser.core;

/**
 * Receives the values of one sensor type (gravity, rotation vector); registered on the
 * {@link EventManager} with the sensor type.
 */
public abstract class SensorSubscriber {

    public void onSensorChanged(float[] values) {
    }
}
