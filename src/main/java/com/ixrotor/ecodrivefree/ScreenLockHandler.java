package com.ixrotor.ecodrivefree;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;

class ScreenLockHandler extends SwipeHandler {
	final ActivityMain activity;

	ScreenLockHandler(final ActivityMain activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSwipe() {
		// Acts only once the lock counter has reached 401. A swipe then returns orientation to the
		// sensor. lockedRotation -100 keeps the lock notice off until a new lock sets it again.
		if (ActivityMain.orientationCounter == 401) {
			ActivityMain.toastText.setText(activity.getResources().getText(R.string.screen_released));
			ActivityMain.toast.show();
			ActivityMain.orientationCounter = 0; // reset counter to 0
			ActivityMain.orientationNoticeShown = 0; // allow the lock notice again
			ActivityMain.lockedRotation = -100;
			((Activity) ActivityMain.appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are consumed only when the gesture detector handles them.
		return gestureDetector.onTouchEvent(event);
	}
}
