/*
 * Holds the accelerometer registration and the state that ShakeSensorListener reads and writes:
 * the last reading, the last sample and trigger times, and whether a baseline reading exists.
 * Registering is separate from enabling, so samples keep updating while shakeEnabled is false and
 * only the skip-to-next action is held back.
 */
package com.prisario.music.model.playback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 甩一甩检测器
 */
public final class ShakeDetector {

    Context context;
    private SensorManager sensorManager;
    boolean shakeEnabled;
    private boolean registered;
    float lastX;
    float lastY;
    float lastZ;
    long lastSampleTime;
    long lastTriggerTime;
    boolean baselineReady;

    private SensorEventListener listener;

    public ShakeDetector(Context context) {
        this.shakeEnabled = false;
        this.registered = false;
        this.baselineReady = false;
        this.listener = new ShakeSensorListener(this);

        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public final void setShakeEnabled(boolean enabled) {
        this.shakeEnabled = enabled;
    }

    public final boolean isRegistered() {
        return registered;
    }

    public final void register() {
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        registered = true;
        // Each registration discards the old reading, so the first new event becomes the baseline
        // instead of being compared with stale values.
        baselineReady = false;
    }

    public final void unregister() {
        sensorManager.unregisterListener(listener);
        registered = false;
    }
}
