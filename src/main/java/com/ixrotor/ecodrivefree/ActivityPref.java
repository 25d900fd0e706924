/*
 * Settings screen that loads options from the private "options" SharedPreferences into fields,
 * shows them in its controls and writes them back in onPause and onStop. Picker changes arrive in
 * onValueChanged, which updates the fields and also pushes values at once into static fields of
 * ActivityMain and GpsService. Clicks, touches, the volume seek bar and the two dialogs are
 * handled by separate listener classes that are given this activity. onCreate finds the views,
 * sets the typeface, loads the options and refreshes the controls before it attaches any listener.
 */
package com.ixrotor.ecodrivefree;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.appodeal.ads.Appodeal;

public class ActivityPref extends Activity implements PickerListener{

	Button horizontalButton;
	Button verticalButton;
	Button metricButton;
	Button imperialButton;
	Button arrowScaleButton;
	Button barScaleButton;
	Button okButton;
	ToggleButton automaticToggle;
	ToggleButton screenOnToggle;
	ToggleButton floatingToggle;
	ToggleButton orientationToggle;
	SeekBar volumeSeekBar;
	Dialog aboutDialog;
	Dialog unlockDialog;
	ImageView backButton;
	ImageView infoButton;
	TextView optionsLabel;
	TextView unitsLabel;
	TextView screenLabel;
	TextView orientationLabel;
	TextView pointerLabel;
	TextView limitLabel;
	TextView automaticLabel;
	TextView manualLabel;
	TextView alarmsLabel;
	TextView screenOnLabel;
	TextView cityLabel;
	TextView roadLabel;
	TextView highwayLabel;
	TextView floatingSpeedLabel;
	TextView trialText;
	TextView ecoScaleText;
	TextView colorChangeText;
	ToggleButton colorChangeToggle;
	TextView unlockCodeLabel;
	Button unlockCodeButton;
	LinearLayout unlockLayout;
	
	/**
	 * Static, so the chosen unit system can be read without an instance; loadOptions overwrites it
	 * from the "units" key.
	 */
	static boolean metricUnits = true;
	int speedometerLimit;
	Picker speedPicker;
	Picker cityPicker;
	Picker roadPicker;
	Picker highwayPicker;
	int cityLimit;
	int roadLimit;
	int highwayLimit;
	static double kmFactor = 1.0;
	static double lengthFactor = 1.0;
	/**
	 * These defaults are replaced by loadOptions in onCreate before any control shows them.
	 */
	boolean alarms = true;
	boolean screenOn = true;
	boolean floatingSpeed;
	boolean orientationAuto = true;
	boolean ecoScaleColor = true;
	final int optionNone = 0;
	final int optionOne = 1;
	final int optionTwo = 2;
	int screenMode;
	int pointerMode;
	int limitValue;
	int pendingState = optionNone;
	
	SharedPreferences preferences;
	
	//Save preferences
	final void saveOptions() {
	    preferences = getSharedPreferences("options", Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putBoolean("opened", ActivityMain.opened);
	    editor.putInt("speedometerlimit", speedometerLimit);
	    editor.putInt("speedometercity", cityLimit);
	    editor.putInt("speedometerroad", roadLimit);
	    editor.putInt("speedometerhighway", highwayLimit);
	    editor.putInt("screen", screenMode);
	    editor.putBoolean("units", metricUnits);
	    editor.putInt("pointer", pointerMode);
	    editor.putInt("limit", limitValue);
	    editor.putInt("soundvolume", ActivityMain.soundVolume);
	    editor.putBoolean("alarms", alarms);
	    editor.putBoolean("screenon", screenOn);
	    editor.putBoolean("floatingspeed", floatingSpeed);
	    editor.putBoolean("orientationauto", orientationAuto);
	    editor.putBoolean("ecoscalecolor", ecoScaleColor);
	    editor.commit();
	}
	
	// Read preferences
	private void loadOptions() {
	    // Defaults when nothing is stored: speed limit 180, thresholds 50/80/120, volume 80,
	    // metric units, automatic orientation. Loaded thresholds go only into fields here;
	    // GpsService's static thresholds change only through onValueChanged.
	    preferences = getSharedPreferences("options", MODE_PRIVATE);
	    screenMode = preferences.getInt("screen", 0);
	    orientationAuto = preferences.getBoolean("orientationauto", true);
	    metricUnits = preferences.getBoolean("units", true);
	    pointerMode = preferences.getInt("pointer", 0);
	    limitValue = preferences.getInt("limit", 180);
	    ActivityMain.soundVolume = preferences.getInt("soundvolume", 80);
	    speedometerLimit = preferences.getInt("speedometerlimit", 180);
	    cityLimit = preferences.getInt("speedometercity", 50);
	    roadLimit = preferences.getInt("speedometerroad", 80);
	    highwayLimit = preferences.getInt("speedometerhighway", 120);
	    alarms = preferences.getBoolean("alarms", true);
	    screenOn = preferences.getBoolean("screenon", true);
	    floatingSpeed = preferences.getBoolean("floatingspeed", false);
	    ecoScaleColor = preferences.getBoolean("ecoscalecolor", true);
	}
	
	//Set controls
	private void refreshControls(){
		// Only the selected button of each pair gets its highlighted background; the other keeps
		// whatever the layout gives it. A limitValue of 0 means automatic scaling, so the speed
		// picker is disabled and the manual label greyed. A volume of 0 disables and greys the
		// three threshold pickers, though each still shows its stored value, for example city 50.
		if(orientationAuto) orientationToggle.setChecked(true);
		else orientationToggle.setChecked(false);
		if(screenMode == 0) verticalButton.setBackgroundResource(R.drawable.btn_t_right_true);
		else horizontalButton.setBackgroundResource(R.drawable.btn_t_left_true);
		colorChangeToggle.setChecked(ecoScaleColor);
		screenOnToggle.setChecked(screenOn);
		floatingToggle.setChecked(floatingSpeed);
		if(metricUnits) metricButton.setBackgroundResource(R.drawable.btn_t_left_true);
		else imperialButton.setBackgroundResource(R.drawable.btn_t_right_true);
		if(pointerMode == 0) arrowScaleButton.setBackgroundResource(R.drawable.btn_t_left_true);
		else barScaleButton.setBackgroundResource(R.drawable.btn_t_right_true);
		if(limitValue == 0) {
			automaticToggle.setChecked(true);
			speedPicker.setEnabled(false);
			manualLabel.setTextColor(Color.GRAY);
		}
		volumeSeekBar.setProgress(ActivityMain.soundVolume);
		if(ActivityMain.soundVolume == 0) {
			cityPicker.setEnabled(false);
			roadPicker.setEnabled(false);
			highwayPicker.setEnabled(false);
			cityLabel.setTextColor(Color.GRAY);
			roadLabel.setTextColor(Color.GRAY);
			highwayLabel.setTextColor(Color.GRAY);
		}
		speedPicker.setValue(speedometerLimit);
		cityPicker.setValue(cityLimit);
		roadPicker.setValue(roadLimit);
		highwayPicker.setValue(highwayLimit);
	}
	
	//Show unlock dialog with external layout
	void showUnlockDialog(){
		// A single UnlockDialogListener serves both OK and Cancel; it receives the code field, the
		// cancel button and the message text.
		unlockDialog = new Dialog(this, android.R.style.Theme_Translucent);
		unlockDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		unlockDialog.setCancelable(true);
		unlockDialog.setContentView(R.layout.unlock_dialog);
		TextView text = (TextView) unlockDialog.findViewById(R.id.tvUnlockDialogText);
		EditText st = (EditText) unlockDialog.findViewById(R.id.etEnterUnlockCode);
		Button btOk = (Button) unlockDialog.findViewById(R.id.btnUnlockDialogOk);
		Button btCancel = (Button) unlockDialog.findViewById(R.id.btnUnlockDialogCancel);
		
		UnlockDialogListener oclOk = new UnlockDialogListener(this, st, btCancel, text);
		btOk.setOnClickListener(oclOk);
		btCancel.setOnClickListener(oclOk);
		
		unlockDialog.show();
	}
	
	// listener for units pickers
	@Override
	public void onValueChanged(Picker picker, int value) {
		// Dispatches on the picker's view id. A speed value also becomes limitValue and
		// ActivityMain.speedLimit, so picking 130 makes the limit nonzero and leaves automatic
		// mode on the next load. Threshold values reach GpsService right away, before anything is
		// saved.
		switch(picker.getId()){
		case R.id.prSpeed:
			speedometerLimit = value;
			limitValue = value;
			ActivityMain.speedLimit = value;
			break;
		case R.id.prCity:
			cityLimit = value;
			GpsService.thresholdLow = value;
			break;
		case R.id.prRoad:
			roadLimit = value;
			GpsService.thresholdMid = value;
			break;
		case R.id.prHighway:
			highwayLimit = value;
			GpsService.thresholdHigh = value;
			break;
		}
	}
	
	//Show About dialog with external layout
	public void showAboutDialog(){
		// okButton is reassigned to the button of each newly built dialog; OkDialogListener
		// receives this activity.
		aboutDialog = new Dialog(this, android.R.style.Theme_Translucent);
		aboutDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aboutDialog.setCancelable(true);
		aboutDialog.setContentView(R.layout.dialog_about);
		okButton = (Button) aboutDialog.findViewById(R.id.btnOk);
		OkDialogListener oclOk = new OkDialogListener(this);
		okButton.setOnClickListener(oclOk);
		aboutDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Both paths end in super.onBackPressed. The ad shows only when
		// ActivityMain.adsEnabled is set and Appodeal reports it loaded.
		if(ActivityMain.adsEnabled && Appodeal.isLoaded(1)){
			Appodeal.show(this, 1);
			finish();
		}
		super.onBackPressed();
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a 32-bit window pixel format before the layout is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_pref);
        
        //Animations for transitions
        getWindow().getAttributes().windowAnimations = R.style.main_scale;
        
        //Appodeal for trial mode
        if(!ActivityMain.opened) Appodeal.show(this, 64);
        
        //Assign buttons
        horizontalButton = (Button) findViewById(R.id.btnScreenHorizontal);
        verticalButton = (Button) findViewById(R.id.btnScreenVertical);
        metricButton = (Button) findViewById(R.id.btnUnitsMetric);
        imperialButton = (Button) findViewById(R.id.btnUnitsImperial);
        arrowScaleButton =  (Button) findViewById(R.id.btnScaleArrow);
        barScaleButton =  (Button) findViewById(R.id.btnScaleBar);
        automaticToggle = (ToggleButton) findViewById(R.id.tbtnAutomatic);
        volumeSeekBar = (SeekBar) findViewById(R.id.sbSoundVolume);
        screenOnToggle = (ToggleButton) findViewById(R.id.tbtnScreenOn);
        floatingToggle = (ToggleButton) findViewById(R.id.tbtnFloatingSpeed);
        orientationToggle = (ToggleButton) findViewById(R.id.tbtnOrientationAuto);
        manualLabel = (TextView) findViewById(R.id.tvManual);
        screenOnLabel = (TextView) findViewById(R.id.tvScreenOn);
        backButton = (ImageView) findViewById(R.id.ivBack);
        infoButton = (ImageView) findViewById(R.id.ivInfo);
        optionsLabel = (TextView) findViewById(R.id.tvOptions);
        unitsLabel = (TextView) findViewById(R.id.tvUnits);
        screenLabel = (TextView) findViewById(R.id.tvScreen);
        orientationLabel = (TextView) findViewById(R.id.tvOrientation);
        pointerLabel = (TextView) findViewById(R.id.tvPointer);
        limitLabel = (TextView) findViewById(R.id.tvLimit);
        automaticLabel = (TextView) findViewById(R.id.tvAutomatic);
        alarmsLabel = (TextView) findViewById(R.id.tvAlarms);
        cityLabel = (TextView) findViewById(R.id.tvCity);
        roadLabel = (TextView) findViewById(R.id.tvRoad);
        highwayLabel = (TextView) findViewById(R.id.tvHighway);
        floatingSpeedLabel = (TextView) findViewById(R.id.tvFloatingSpeed);
        trialText = (TextView)findViewById(R.id.tvTrial);
        unlockCodeLabel = (TextView)findViewById(R.id.tvEnterUnlockCode);
        unlockCodeButton = (Button) findViewById(R.id.btnEnterUnlockCode);
        unlockLayout = (LinearLayout) findViewById(R.id.LLUnlock);
        // The unlock row is hidden when ActivityMain.opened is set; the trial text is hidden in
        // every case.
        if(ActivityMain.opened) {
        	unlockLayout.setVisibility(View.GONE);
        }
        trialText.setVisibility(View.GONE);
        
        //Assign pickers
        speedPicker = (Picker) findViewById(R.id.prSpeed);
        cityPicker = (Picker) findViewById(R.id.prCity);
        roadPicker = (Picker) findViewById(R.id.prRoad);
        highwayPicker = (Picker) findViewById(R.id.prHighway);
        ecoScaleText = (TextView) findViewById(R.id.tvEcoScale);
        colorChangeText = (TextView) findViewById(R.id.tvColorChange);
        colorChangeToggle = (ToggleButton) findViewById(R.id.tbtnColorChange);
        
        //Load typeface
        Typeface typeface = Typeface.createFromAsset(getAssets(), "new.otf");
        optionsLabel.setTypeface(typeface);
        unitsLabel.setTypeface(typeface);
        screenLabel.setTypeface(typeface);
        orientationLabel.setTypeface(typeface);
        screenOnLabel.setTypeface(typeface);
        pointerLabel.setTypeface(typeface);
        limitLabel.setTypeface(typeface);
        automaticLabel.setTypeface(typeface);
        manualLabel.setTypeface(typeface);
        arrowScaleButton.setTypeface(typeface);
        barScaleButton.setTypeface(typeface);
        automaticToggle.setTypeface(typeface);
        horizontalButton.setTypeface(typeface);
        verticalButton.setTypeface(typeface);
        metricButton.setTypeface(typeface);
        imperialButton.setTypeface(typeface);
        alarmsLabel.setTypeface(typeface);
        cityLabel.setTypeface(typeface);
        roadLabel.setTypeface(typeface);
        highwayLabel.setTypeface(typeface);
        floatingSpeedLabel.setTypeface(typeface);
        ecoScaleText.setTypeface(typeface);
        colorChangeText.setTypeface(typeface);
        colorChangeToggle.setTypeface(typeface);
        trialText.setTypeface(typeface);
        unlockCodeLabel.setTypeface(typeface);
        unlockCodeButton.setTypeface(typeface);
    	
        //Load preferences and apply visual settings
        loadOptions();
        refreshControls();
        
        //Set pickers parameters
        speedPicker.setOnChangeListener(this);
        cityPicker.setOnChangeListener(this);
        roadPicker.setOnChangeListener(this);
        highwayPicker.setOnChangeListener(this);
        // SeekBarListener receives this activity, so volume changes go through it.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        
        // Set listeners
        PrefClickListener pcl = new PrefClickListener(this);
        orientationToggle.setOnClickListener(pcl);
        horizontalButton.setOnClickListener(pcl);
        verticalButton.setOnClickListener(pcl);
        metricButton.setOnClickListener(pcl);
        imperialButton.setOnClickListener(pcl);
        arrowScaleButton.setOnClickListener(pcl);
        barScaleButton.setOnClickListener(pcl);
        automaticToggle.setOnClickListener(pcl);
        screenOnToggle.setOnClickListener(pcl);
        floatingToggle.setOnClickListener(pcl);
        unlockCodeButton.setOnClickListener(pcl);
        colorChangeToggle.setOnClickListener(pcl);
        PrefTouchListener ptl = new PrefTouchListener(this);
        backButton.setOnTouchListener(ptl);
        infoButton.setOnTouchListener(ptl);
        
    }
    
    @Override
    protected void onPause(){
        // Saved here and again in onStop with the same fields, so the options are stored as soon
        // as the screen starts to leave.
        saveOptions();
    	super.onPause();
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    	saveOptions();
    }
}
