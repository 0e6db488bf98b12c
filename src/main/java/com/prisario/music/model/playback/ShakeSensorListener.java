/*
 * Turns accelerometer events into a next-song action when the device is shaken hard enough.
 */
package com.prisario.music.model.playback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.prisario.music.service.MusicPlayService;

final class ShakeSensorListener implements SensorEventListener {

    final ShakeDetector owner;

    ShakeSensorListener(ShakeDetector shakeDetector) {
        this.owner = shakeDetector;
    }

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent sensorEvent) {
		float[] values = sensorEvent.values;
		// The first event after register only stores a baseline.
		if (this.owner.baselineReady) {
			long currentTimeMillis = System.currentTimeMillis();
			long interval = currentTimeMillis - this.owner.lastSampleTime;
			// Samples under 70 ms apart are dropped without updating the stored reading, so each
			// change is measured over at least 70 ms.
			if (interval < 70) {
				return;
			} else {
				this.owner.lastSampleTime = currentTimeMillis;
				float dx = (this.owner.lastX - values[0]);
				float dy = (this.owner.lastY - values[1]);
				float dz = (this.owner.lastZ - values[2]);
				// Speed is the distance between the two readings divided by the elapsed
				// milliseconds, and times 10000 it must reach 1500. Example: a change of 15 over
				// 100 ms gives 0.15, which scales to 1500 and triggers.
				double speed = Math.sqrt((dx * dx) + (dy * dy) + (dz * dz)) / interval;
				Log.e("speed", "" + (speed * 10000.0d));
				if (speed * 10000.0d < 1500.0d) {
				} else if (currentTimeMillis - this.owner.lastTriggerTime
						<= 1000) {
				} else {
					if (this.owner.shakeEnabled) {
						this.owner.lastTriggerTime = currentTimeMillis;
						MusicPlayService.sendAction(this.owner.context, "music_action_next");
					}
				}
			}
		} else {
			this.owner.baselineReady = true;
		}
		this.owner.lastX = values[0];
		this.owner.lastY = values[1];
		this.owner.lastZ = values[2];
	}
}
