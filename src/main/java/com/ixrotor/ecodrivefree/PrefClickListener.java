/*
 * Applies each preferences click at once, writing the choice into ActivityPref's fields and into
 * the static fields that ActivityMain and GpsService read, and swapping the left and right
 * backgrounds of paired buttons. Paired buttons act only when the setting changes, so tapping the
 * side already selected does nothing. Orientation choices take effect through
 * ActivityMain.applyOrientation.
 */
package com.ixrotor.ecodrivefree;

import android.graphics.Color;
import android.view.View;

class PrefClickListener implements View.OnClickListener {
   final ActivityPref prefs;

   PrefClickListener(ActivityPref prefs) {
   	this.prefs = prefs;
   }

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tbtnOrientationAuto:
			// The toggle's checked state is copied both to the static ActivityMain field and to
			// the preferences copy.
			ActivityMain.orientationAuto = prefs.orientationToggle.isChecked();
			prefs.orientationAuto = prefs.orientationToggle.isChecked();
			ActivityMain.applyOrientation();
			break;

		case R.id.btnScreenHorizontal: {
			if (prefs.screenMode == 0) { // 0 is vertical
				prefs.screenMode = 1; // 1 is horizontal
				ActivityMain.screenMode = 1;
				prefs.horizontalButton.setBackgroundResource(R.drawable.btn_t_left_true);
				prefs.verticalButton.setBackgroundResource(R.drawable.btn_t_right_false);
				ActivityMain.applyOrientation();
			}
			break;
		}
		case R.id.btnScreenVertical: {
			if (prefs.screenMode == 1) {
				prefs.screenMode = 0;
				ActivityMain.screenMode = 0;
				prefs.horizontalButton.setBackgroundResource(R.drawable.btn_t_left_false);
				prefs.verticalButton.setBackgroundResource(R.drawable.btn_t_right_true);
				ActivityMain.applyOrientation();
			}
			break;
		}
		case R.id.tbtnScreenOn:  prefs.screenOn = prefs.screenOnToggle.isChecked(); ActivityMain.screenOn = prefs.screenOn; break;

		case R.id.tbtnFloatingSpeed:
			prefs.floatingSpeed = prefs.floatingToggle.isChecked();
			ActivityMain.floatingSpeedOn = prefs.floatingSpeed;
			// floatServiceActive is set before the start or stop call, so it holds the requested
			// state even if that call throws, since the exception is dropped.
			if (prefs.floatingSpeed) {
				try {
					ActivityMain.floatServiceActive = true;
					ActivityMain.startFloatService(ActivityMain.appContext);
				} catch (Exception e) {
				}
			} else {
				try {
					ActivityMain.floatServiceActive = false;
					// Stopping uses the intent held in ActivityMain.floatIntent, through the
					// preferences activity's stopService.
					prefs.stopService(ActivityMain.floatIntent);
				} catch (Exception e) {
				}
			}
			break;

		case R.id.btnUnitsMetric:
			// All unit factors change together. Speed uses 1.609 km per mile and length uses
			// 0.3048 m per foot, with metric at 1.0. GpsService.unitsMetric follows the choice.
			if (!ActivityPref.metricUnits) {
				// The metricUnits guard makes a repeat tap a no-op. GpsStateReceiver divides
				// speedNow by ActivityMain.kmFactor for the graph, so a speed of 160.9 plots as
				// 160 in metric and as 100 in imperial.
				ActivityPref.metricUnits = true;
				ActivityPref.kmFactor = 1.000;
				ActivityPref.lengthFactor = 1.000;
				ActivityMain.unitsMetric = true;
				ActivityMain.kmFactor = 1.000;
				ActivityMain.lengthFactor = 1.000;
				GpsService.unitsMetric = true;
				GpsService.speedUnitScale = 1.000;
				GpsService.distanceUnitScale = 1.000;
				prefs.metricButton.setBackgroundResource(R.drawable.btn_t_left_true);
				prefs.imperialButton.setBackgroundResource(R.drawable.btn_t_right_false);
			}
			break;
		case R.id.btnUnitsImperial:
			// Imperial mirrors the metric branch, setting 1.609 and 0.3048 in all three classes
			// and swapping the button backgrounds the other way.
			if (ActivityPref.metricUnits) {
				ActivityPref.metricUnits = false;
				ActivityPref.kmFactor = 1.609;
				ActivityPref.lengthFactor = 0.3048;
				ActivityMain.unitsMetric = false;
				ActivityMain.kmFactor = 1.609;
				ActivityMain.lengthFactor = 0.3048;
				GpsService.unitsMetric = false;
				GpsService.speedUnitScale = 1.609;
				GpsService.distanceUnitScale = 0.3048;
				prefs.metricButton.setBackgroundResource(R.drawable.btn_t_left_false);
				prefs.imperialButton.setBackgroundResource(R.drawable.btn_t_right_true);
			}
			break;
		case R.id.btnEnterUnlockCode:
			prefs.showUnlockDialog();
			break;

		case R.id.btnScaleArrow: {
			// ActivityMain.pointer picks Speedometer's drawing: 0 draws the arrow bitmap and the
			// needle, and 1 draws the scale bitmap with a masking arc.
			if (prefs.pointerMode == 1) {
				prefs.pointerMode = 0; // 0 = arrow
				ActivityMain.pointer = 0;
				prefs.arrowScaleButton.setBackgroundResource(R.drawable.btn_t_left_true);
				prefs.barScaleButton.setBackgroundResource(R.drawable.btn_t_right_false);
			}
			break;
		}
		case R.id.btnScaleBar: {
			if (prefs.pointerMode == 0) {
				prefs.pointerMode = 1; // 1 = bar
				ActivityMain.pointer = 1;
				prefs.arrowScaleButton.setBackgroundResource(R.drawable.btn_t_left_false);
				prefs.barScaleButton.setBackgroundResource(R.drawable.btn_t_right_true);
			}
			break;
		}

		case R.id.tbtnAutomatic:
			// Automatic mode sets the limit to 0 and greys out the picker. Manual mode restores
			// speedometerLimit to both the preferences copy and ActivityMain.
			if (prefs.automaticToggle.isChecked()) {
				prefs.limitValue = 0;
				ActivityMain.speedLimit = 0;

				prefs.speedPicker.setEnabled(false);
				prefs.manualLabel.setTextColor(Color.GRAY);

			} else {
				prefs.limitValue = prefs.speedometerLimit;
				ActivityMain.speedLimit = prefs.limitValue;
				prefs.speedPicker.setEnabled(true);
				prefs.manualLabel.setTextColor(Color.LTGRAY);
			}
			break;
		case R.id.tbtnColorChange:
			// ecoScaleColor switches Speedometer's eco gauge between a swept arc and a full ring
			// coloured by the score.
			prefs.ecoScaleColor = prefs.colorChangeToggle.isChecked();
			ActivityMain.ecoScaleColor = prefs.ecoScaleColor;
			break;

		
		}
	}

}
