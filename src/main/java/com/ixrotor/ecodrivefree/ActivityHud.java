/*
 * Shows a full-screen head-up display of speed, mileage, clock and unit labels, with touch buttons
 * to leave, mirror the display and lock the screen orientation. The views are kept in static
 * fields, so the static updateSpeed and updateTime can be called from outside once onCreate has
 * set them. onStart saves the system brightness mode and level and then forces manual full
 * brightness. onPause puts the saved values back. The static locked flag outlives the activity
 * instance and is applied again in onCreate.
 */
package com.ixrotor.ecodrivefree;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class ActivityHud extends Activity implements OnTouchListener{

	/**
	 * Set to this activity in onCreate; lockOrientation casts it to Activity, so it must refer to
	 * the live HUD instance.
	 */
	static Context context;
	int screenWidth;
	/**
	 * True from onStart or onResume until onPause, onStop or the back button clears it; being
	 * static, other classes can read it.
	 */
	static boolean visible = false;
	static TextView speedText;
	static TextView mileageText;
	static TextView timeText;
	static TextView unitsText;
	static TextView kmText;
	static HudSpeedometer speedometer;
	static HudContainer container;
	/**
	 * Static so a lock chosen in one instance carries into the next, where onCreate shows and
	 * applies it again.
	 */
	static boolean locked = false;
	Typeface typeface;
	DisplayMetrics displayMetrics;
	ImageView backButton;
	ImageView flipButton;
	ImageView lockButton;
	/**
	 * Captured in onStart before the brightness is overridden, and read back in onPause to restore
	 * the system settings.
	 */
	static int savedBrightnessMode;
	static int savedBrightness;
	
	/**
	 * Zero-pads the hour and the minute to two digits, for example 9:05 gives "09:05" and 14:30
	 * gives "14:30". timeText is null until onCreate has run.
	 */
	public static void updateTime(){
		Calendar calendar = Calendar.getInstance();
		String hours = "";
		if(calendar.get(Calendar.HOUR_OF_DAY) < 10) hours = "0" + calendar.get(Calendar.HOUR_OF_DAY);
		else hours = "" + calendar.get(Calendar.HOUR_OF_DAY);
		String minutes = "";
		if(calendar.get(Calendar.MINUTE) < 10) minutes = "0" + calendar.get(Calendar.MINUTE);
		else minutes = "" + calendar.get(Calendar.MINUTE);
		if(calendar.get(Calendar.MINUTE) == 0) minutes = "00";
		String timeFormatted = hours + ":" + minutes;
		timeText.setText(timeFormatted);
	}
	
	/**
	 * Converts a 0–255 system level to the window's 0.0–1.0 fraction, so 255 gives 1.0 and 120
	 * gives about 0.47. A negative value removes the override and hands control back to the system
	 * setting.
	 */
	private void setBrightness(float value) {
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    if (value < 0) {
	        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	    } else {
	        lp.screenBrightness = value / 255;
	    }
	    getWindow().setAttributes(lp);
	}
	
	/**
	 * Needs the static views from onCreate. The limit is the one GpsService works out: the speed
	 * limit, or the automatic scale when that is 0.
	 */
	public static void updateSpeed(String speedDisplay, String mileageDisplay, float speedValue, int speedLimit){
		speedText.setText(speedDisplay);
		mileageText.setText(mileageDisplay);
		speedometer.setSpeed(speedValue, speedLimit);
	}
	
	/**
	 * Returns -10000 when the setting can't be read; that value matches neither mode, so onPause
	 * takes its manual branch.
	 */
	private int getBrightnessMode() {
	    int brightnessMode = -10000;
	    try {
	        brightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
	    } catch (SettingNotFoundException e) {
	        e.printStackTrace();
	    }
	    return brightnessMode;
	}
	
	/**
	 * Chooses kph/km or mph/ml label resources from ActivityMain.unitsMetric; onCreate calls it
	 * once to set the labels.
	 */
	public void updateUnits(){
		String units = "";
		String km = "";
		if(ActivityMain.unitsMetric){
			units = (String) this.getResources().getText(R.string.units_kph);
			km = (String) this.getResources().getText(R.string.units_km);
		}
		else {
			units = (String) this.getResources().getText(R.string.units_mph);
			km = (String) this.getResources().getText(R.string.units_ml);
		}
		unitsText.setText(units);
		kmText.setText(km);
	}
	
	/**
	 * Returns 0 when the setting can't be read.
	 */
	int getBrightness(){
		int brightness = 0;
		try {
			brightness = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {}
		return brightness;
	}
	
	//lock current orientation
	void lockOrientation(){
    	// Maps the current display rotation to a fixed orientation. Reverse portrait and reverse
    	// landscape are requested only above API level 8 (Froyo); older versions fall back to the
    	// plain orientation. For example, a device turned 180 degrees on a newer API stays
    	// upside-down portrait. Any unexpected rotation value is locked as portrait.
    	switch(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()){
		case Surface.ROTATION_0:
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Surface.ROTATION_90:
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Surface.ROTATION_180:
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			else ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Surface.ROTATION_270:
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			else ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
    	}
    }
    
	/**
	 * Sensor orientation lets the screen follow the device rotation again.
	 */
	void unlockOrientation(){
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//set View
		setContentView(R.layout.activity_hud);
		
		//store context
		context = this;
				
		//inhibit device sleep
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//set screen width
		displayMetrics = this.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		
		//set controls
		speedText = (TextView) findViewById(R.id.hudSpeed1);
		timeText = (TextView) findViewById(R.id.hudTime);
		unitsText = (TextView) findViewById(R.id.hudUnits);
		mileageText = (TextView) findViewById(R.id.hudMileage);
		kmText = (TextView) findViewById(R.id.hudKm);
		speedometer = (HudSpeedometer) findViewById(R.id.hudSpeedometer1);
		container = (HudContainer) findViewById(R.id.hudContainer);
		backButton = (ImageView) findViewById(R.id.ivBtnHudBack);
		flipButton = (ImageView) findViewById(R.id.ivBtnHudFlip);
		lockButton = (ImageView) findViewById(R.id.ivBtnHudLock);
		
		//set controls listeners
		backButton.setOnTouchListener(this);
		flipButton.setOnTouchListener(this);
		lockButton.setOnTouchListener(this);

		//set font
		typeface = Typeface.createFromAsset(getAssets(), "hud.ttf");
		speedText.setTypeface(typeface);
		mileageText.setTypeface(typeface);
		timeText.setTypeface(typeface);
		unitsText.setTypeface(typeface);
		kmText.setTypeface(typeface);
		
		//set Text
		updateTime();
		// The clock text is set once here; later changes need further calls to the static
		// updateTime.
		updateUnits();
		
		//turn off flip by default
		container.hudMode = false;

		// a lock kept from an earlier instance is shown and applied again
		if (locked) {
			lockButton.setImageResource(R.drawable.bt_hud_lock_down);
			lockOrientation();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		visible = false;
		//restore screen settings
		if(savedBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			// Saved mode was automatic: put the system and the window back to the saved level, then
			// switch the system back to automatic.
			android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
			setBrightness(savedBrightness);
			android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
		else {
			if(savedBrightness != 255) {
				android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
				setBrightness(savedBrightness);
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		visible = true;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		visible = true;
		
		//save screen settings
		savedBrightnessMode = getBrightnessMode();
		savedBrightness = getBrightness();
		
		//set screen settings
		android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		android.provider.Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
		// Also overrides this window's brightness, so the activity is at full brightness along
		// with the system setting.
		setBrightness(255.0f);
	}
	
	@Override
	public void onStop(){
		visible = false;
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Actions run on ACTION_UP. The flip and lock buttons show their pressed image on
		// ACTION_DOWN. Returning true consumes every event, so later events of the same gesture
		// keep arriving here.
		switch (v.getId()){
		case R.id.ivBtnHudBack:
			if(event.getAction() == MotionEvent.ACTION_UP){
				visible = false;
				finish();
			}
			break;
		case R.id.ivBtnHudFlip:
			if(event.getAction() == MotionEvent.ACTION_DOWN) flipButton.setImageResource(R.drawable.bt_hud_flip_down);
			if(event.getAction() == MotionEvent.ACTION_UP){
				// Toggles the mirrored mode and invalidates the container so it redraws with the
				// new mode.
				if(container.hudMode) {
					container.hudMode = false;
					container.invalidate();
				}
				else {
					container.hudMode = true;
					container.invalidate();
				}
				flipButton.setImageResource(R.drawable.bt_hud_flip_up);
			}
			break;
		case R.id.ivBtnHudLock:
			if(event.getAction() == MotionEvent.ACTION_DOWN) lockButton.setImageResource(R.drawable.bt_hud_lock_down);
			if(event.getAction() == MotionEvent.ACTION_UP){
				// Each release toggles the lock. Locking pins the current rotation; unlocking
				// hands orientation back to the sensor.
				if(!locked){
					locked = true;
					lockButton.setImageResource(R.drawable.bt_hud_lock_down);
					lockOrientation();
				}
				else{
					locked = false;
					lockButton.setImageResource(R.drawable.bt_hud_lock_up);
					unlockOrientation();
				}
			}
			break;
		}
		return true;
	}
}
