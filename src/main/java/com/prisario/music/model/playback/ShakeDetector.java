package com.prisario.music.model.playback;

import android.content.Context;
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
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
    }

    public final void setShakeEnabled(boolean enabled) {
        this.shakeEnabled = enabled;
    }

    public final boolean isRegistered() {
        return registered;
    }

    public final void register() {
        // Sensor type 1 is the accelerometer, and rate 3 is SENSOR_DELAY_NORMAL.
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(1), 3);
        registered = true;
        // The first sample after registering only sets the baseline, so old values from before the
        // pause never count as a shake.
        baselineReady = false;
    }

    public final void unregister() {
        sensorManager.unregisterListener(listener);
        registered = false;
    }
}
