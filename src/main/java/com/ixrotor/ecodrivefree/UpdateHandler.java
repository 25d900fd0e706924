/*
 * On each message this eases the displayed speed, eco score and compass heading toward their
 * newest readings, redraws the speedometer, shows or hides the GPS wait indicator, and locks the
 * screen orientation after a run of messages. All values are static fields of ActivityMain. The
 * activity is held weakly, and the message is skipped once it is collected. The orientation
 * counter climbs to 401: at 400 the current rotation is locked, and at 401 a swipe in
 * ScreenLockHandler resets the counter to 0 and returns orientation to the sensor.
 */
package com.ixrotor.ecodrivefree;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/** Smooths the displayed values on every tick and handles the orientation lock */
class UpdateHandler extends Handler {
	/**
	 * The reference is weak so that queued messages do not keep a closed activity reachable.
	 */
	WeakReference activityRef;
	
	public UpdateHandler(ActivityMain activity) {
		activityRef = new WeakReference<ActivityMain>(activity);
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ActivityMain activityMain = (ActivityMain) activityRef.get();
		if (activityMain != null) {
		float valueDifference, headingDifference;

		// Each step adds 1/40 of the gap between the newest and previous readings, not of what
		// remains, and stops once the shown value passes the newest reading. Example: prev 40 and
		// now 60 add 0.5 per message until speedKmh exceeds 60, possibly by part of a step.
		if (ActivityMain.speedNow > ActivityMain.speedPrev && ActivityMain.speedNow > ActivityMain.speedKmh) {
			valueDifference = ActivityMain.speedNow - ActivityMain.speedPrev;
			ActivityMain.speedKmh += valueDifference / 40.0F;
		}

		// This is the same step downward. Equal readings leave the shown value still.
		if (ActivityMain.speedNow < ActivityMain.speedPrev && ActivityMain.speedNow < ActivityMain.speedKmh) {
			valueDifference = ActivityMain.speedNow - ActivityMain.speedPrev;
			ActivityMain.speedKmh += valueDifference / 40.0F;
		}


		// economyShown follows economyAverage in the same 1/40 steps, measured against
		// economyAveragePrev.
		if (ActivityMain.economyAverage > ActivityMain.economyAveragePrev && ActivityMain.economyAverage > ActivityMain.economyShown) {
			valueDifference = ActivityMain.economyAverage - ActivityMain.economyAveragePrev;
			ActivityMain.economyShown += valueDifference / 40.0F;
		}

		if (ActivityMain.economyAverage < ActivityMain.economyAveragePrev && ActivityMain.economyAverage < ActivityMain.economyShown) {
			valueDifference = ActivityMain.economyAverage - ActivityMain.economyAveragePrev;
			ActivityMain.economyShown += valueDifference / 40.0F;
		}


		// Within 180 degrees the heading moves directly; beyond that it takes the shorter way
		// across 0/360.
		if (Math.abs(ActivityMain.compassDegrees - ActivityMain.compassHeadingPrev) <= 180) {
	
			if (ActivityMain.compassDegrees > ActivityMain.compassHeadingPrev && ActivityMain.compassDegrees > ActivityMain.compassHeading) {
				headingDifference = ActivityMain.compassDegrees - ActivityMain.compassHeadingPrev;
				ActivityMain.compassHeading += headingDifference / 40.0F;
			}
			if (ActivityMain.compassDegrees < ActivityMain.compassHeadingPrev && ActivityMain.compassDegrees < ActivityMain.compassHeading) {
				headingDifference = ActivityMain.compassDegrees - ActivityMain.compassHeadingPrev;
				ActivityMain.compassHeading += headingDifference / 40.0F;
			}
		} else {
			// Example: prev 10 and now 350 subtract (360 - 350 + 10) / 40 = 0.5 per message, wrap
			// below 0 to near 360, and stop at 350.
			if (ActivityMain.compassDegrees > ActivityMain.compassHeadingPrev && (ActivityMain.compassHeading <= ActivityMain.compassHeadingPrev || ActivityMain.compassHeading > ActivityMain.compassDegrees)) {
				headingDifference = (360 - ActivityMain.compassDegrees) + ActivityMain.compassHeadingPrev;
				ActivityMain.compassHeading -= headingDifference / 40.0F;
			}
			// Example: prev 350 and now 10 add (360 + 10 - 350) / 40 = 0.5 per message from 350,
			// wrap past 360 to near 0, and stop at 10.
			if (ActivityMain.compassDegrees < ActivityMain.compassHeadingPrev && (ActivityMain.compassHeading >= ActivityMain.compassHeadingPrev || ActivityMain.compassHeading < ActivityMain.compassDegrees)) {
				headingDifference = (360 + ActivityMain.compassDegrees) - ActivityMain.compassHeadingPrev;
				ActivityMain.compassHeading += headingDifference / 40.0F;
			}
		}

		// keep compass heading within 0..360 degrees
		if (ActivityMain.compassHeading > 360) ActivityMain.compassHeading -= 360;
		if (ActivityMain.compassHeading < 0) ActivityMain.compassHeading += 360;
		
		// This runs after all easing so the speedometer gets the values from this message.
		ActivityMain.updateSpeedometer();


		// The GPS wait indicator hides only when both accuracies are under their thresholds.
		// Otherwise it stays visible and animates.
		if (ActivityMain.gpsAccuracy < 70 && ActivityMain.gpsAccuracyPrev < 50) {
			ActivityMain.gpsWaitView.setVisibility(View.GONE);
			ActivityMain.tvGpsWait.setVisibility(View.GONE);
		} else {
			ActivityMain.gpsWaitView.setVisibility(View.VISIBLE);
			ActivityMain.tvGpsWait.setVisibility(View.VISIBLE);
			ActivityMain.gpsWaitView.advanceRotation();
		}
 		
		// The counter is capped at 401, the value ScreenLockHandler checks before a swipe can
		// release the lock.
		if (ActivityMain.orientationCounter < 401) ActivityMain.orientationCounter++; // just a counter here
		
		// Warns once per lock, only when rotation exceeds 70 in magnitude and lockedRotation is not
		// negative.
		if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) && (ActivityMain.orientationNoticeShown == 0) && (ActivityMain.orientationCounter > 400) && (ActivityMain.lockedRotation > -1)
				&& (Math.abs(ActivityMain.readDeviceRotation()) > 70)) {

			ActivityMain.toastText.setText(ActivityMain.appContext.getResources().getText(R.string.orient_locked));
			ActivityMain.toast.show();
			ActivityMain.orientationNoticeShown = 1; // avoid repeated messages
		}
		

		// Runs only on the tick where the counter equals 400, then locks to the current display
		// rotation. lockedRotation stores that angle.
		if ((ActivityMain.orientationCounter == 400) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)) {
			// Locks to the orientation that matches the display's current rotation, so the screen
			// does not turn; ROTATION_0 and any other value fall to portrait. lockedRotation keeps
			// the angle, and the notice above requires it to be 0 or more.
			int deviceRotation = ((WindowManager) ActivityMain.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

			switch (deviceRotation) {
                  case Surface.ROTATION_90:  ((Activity) ActivityMain.appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                           ActivityMain.lockedRotation = 90;
                           break; 
         
                  case Surface.ROTATION_180:  ((Activity) ActivityMain.appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                           ActivityMain.lockedRotation = 180; 
                           break; 
         
                  case Surface.ROTATION_270:  ((Activity) ActivityMain.appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                           ActivityMain.lockedRotation = 270;
                           break; 

                  default: ((Activity) ActivityMain.appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
                           ActivityMain.lockedRotation = 0;
                           break; 
            } 

			ActivityMain.toastText.setText(ActivityMain.appContext.getResources().getText(R.string.orient_locked));
			ActivityMain.toast.show();
		}
		}
	}
}
