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
			if (!ActivityMain.firstRun) activity.showMainDialog(activity.dialogGpsDisabled);
			ActivityMain.rateEnabled = false; // disable rate counter
		} else {
			ActivityMain.rateEnabled = true; // enable rate counter
		}
		// average the last five values, then shift the history
		// This is a five-value history with economyScore newest and economyScorePrev4 oldest. For
		// example, 10, 20, 30, 40 and 50 average to 30.
		ActivityMain.economyAverage = (ActivityMain.economyScore + ActivityMain.economyScorePrev1 + ActivityMain.economyScorePrev2
				+ ActivityMain.economyScorePrev3 + ActivityMain.economyScorePrev4) / 5;
		ActivityMain.economyScorePrev4 = ActivityMain.economyScorePrev3;
		ActivityMain.economyScorePrev3 = ActivityMain.economyScorePrev2;
		ActivityMain.economyScorePrev2 = ActivityMain.economyScorePrev1;
		ActivityMain.economyScorePrev1 = ActivityMain.economyScore;

		// reset the eco average to zero if speed is very low
		if (ActivityMain.speedNow < 1)
			ActivityMain.economyAverage = 0;

		ActivityMain.refreshDisplay();
		// Add point to graph
		ActivityMain.addHistorySample((int) (ActivityMain.speedNow / ActivityMain.kmFactor), (int) (ActivityMain.economyAverage));
	}

}
