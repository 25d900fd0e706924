package com.ixrotor.ecodrivefree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** This BroadcastReceiver tracks GPS availability */
class GpsStateReceiver extends BroadcastReceiver {
   final ActivityMain activity;

   GpsStateReceiver(ActivityMain activity) {
   	this.activity = activity;
   }

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing extra counts as GPS enabled.
		if (!intent.getBooleanExtra("gpsenabled", true)) {
			// The settings dialog is skipped during the first run.
			if (!ActivityMain.firstRun) activity.showResetDialog(1);
			ActivityMain.rateEnabled = false; // disable rate counter
		} else {
			ActivityMain.rateEnabled = true; // enable rate counter
		}
		// average the last five values, then shift the history
		// This is a five-value history with speedTripShown newest and brakePrev oldest. For
		// example, 10, 20, 30, 40 and 50 average to 30.
		ActivityMain.altitudeNow = (ActivityMain.speedTripShown + ActivityMain.accelPrev + ActivityMain.accelMaxShown
				+ ActivityMain.brakeNow + ActivityMain.brakePrev) / 5;
		ActivityMain.brakePrev = ActivityMain.brakeNow;
		ActivityMain.brakeNow = ActivityMain.accelMaxShown;
		ActivityMain.accelMaxShown = ActivityMain.accelPrev;
		ActivityMain.accelPrev = ActivityMain.speedTripShown;

		// reset altitude to zero if speed is very low
		if (ActivityMain.speedNow < 1)
			ActivityMain.altitudeNow = 0;

		ActivityMain.refreshDisplay();
		// Add point to graph
		ActivityMain.addHistorySample((int) (ActivityMain.speedNow / ActivityMain.kmFactor), (int) (ActivityMain.altitudeNow));
	}

}
