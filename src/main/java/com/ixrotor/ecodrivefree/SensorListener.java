/*
 * Keeps the latest magnetic field and accelerometer readings by copying the first three values of
 * each event into ActivityMain's static arrays. Other sensor types are ignored.
 */
package com.ixrotor.ecodrivefree;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorListener implements SensorEventListener {
   final ActivityMain activity;

   SensorListener(final ActivityMain activity) {
   	this.activity = activity;
   }

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD:
			// Copying element by element keeps the stored values apart from the event's own array.
			for (int index = 0; index < 3; index++) {
				ActivityMain.magneticValues[index] = event.values[index];
			}
			break;

		case Sensor.TYPE_ACCELEROMETER:
			for (int index = 0; index < 3; index++) {
				ActivityMain.gravityValues[index] = event.values[index];
			}
			break;
		}

	}

}
