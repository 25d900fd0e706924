/*
 * Handles the Yes and Cancel buttons of ActivityMain's dialog, picking the action by comparing the
 * mode given at construction with the activity's dialogResetCounter, dialogGpsDisabled and
 * dialogEula fields. Each matched branch cancels activity.dialog; a mode that matches none of
 * them, or any other view id, does nothing.
 */
package com.ixrotor.ecodrivefree;

import android.view.View;

/**
 * dialogMode 0 resets trip statistics, 1 opens location settings, and 2 is the first-run prompt.
 */
class DialogButtonListener implements View.OnClickListener {
   final ActivityMain activity;
   private final int dialogMode;

   DialogButtonListener(ActivityMain activity, int dialogMode) {
   	this.activity = activity;
   	this.dialogMode = dialogMode;
   }

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btnYes:
			if (dialogMode == activity.dialogResetCounter) {
				GpsService.resetTripStatistics();
				ActivityMain.toastText.setText(activity.getResources().getText(R.string.n_counter_reset));
				ActivityMain.toast.show();
				activity.dialog.cancel();
			}
			if (dialogMode == activity.dialogGpsDisabled) {
				activity.openLocationSettings();
				activity.dialog.cancel();
			}
			if (dialogMode == activity.dialogEula) {
				ActivityMain.firstRun = false;
				activity.dialog.cancel();
				// Once the first-run prompt is accepted, the GPS-disabled dialog follows only
				// while rateEnabled is false, which GpsStateReceiver sets when its intent reports
				// GPS off.
				if (!ActivityMain.rateEnabled) activity.showMainDialog(activity.dialogGpsDisabled);
			}
			break;
		case R.id.btnCancel:
			if (dialogMode == activity.dialogResetCounter || dialogMode == activity.dialogGpsDisabled) activity.dialog.cancel();
			if (dialogMode == activity.dialogEula) {
				activity.dialog.cancel();
				ActivityMain.firstRun = true;
				ActivityMain.daysOfUse = 0;
				activity.finishActivity();
			}
			break;
		}
	}
}
