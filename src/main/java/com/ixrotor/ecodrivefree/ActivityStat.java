/*
 * Shows the trip statistics screen: a ViewPager of statistic pages plus back, info, Facebook and
 * share icons, with vote, about and buy dialogs on top. onCreate builds the pager and reads the
 * screen size. It then calls loadUnits to pick metric or imperial scales and labels, and may open
 * the vote dialog based on a counter kept in ActivityMain. loadStatistics reads one period's
 * static totals from ActivityMain, converts them with distanceScale, and composes shareCaption and
 * shareDescription, which shareToFacebook and shareText then send. The helper listener classes
 * created here get this activity as their argument.
 */
package com.ixrotor.ecodrivefree;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.facebook.android.Facebook;

public class ActivityStat extends FragmentActivity {

	//Statistics pager
	PagerAdapter pagerAdapter;
	int periodIndex;

	//UI
	RelativeLayout pagerLayout;
	ViewPager pager;
	TextView featureText;
	ImageView backIcon, infoIcon, facebookIcon, shareIcon;
	Dialog voteDialog, buyDialog;
	Button okButton, buyButton, voteYesButton, voteNoButton;
	TextView voteText3, voteText4, voteText5;
	DisplayMetrics displayMetrics;
	/**
	 * smallerSide holds the shorter of the two display dimensions and is set in onCreate.
	 */
	int screenWidth, screenHeight, smallerSide;
	CharSequence distanceUnit, shortDistanceUnit, speedUnit, accelUnit;

	//Share
	public final String appId = "YOUR_FACEBOOK_APP_ID"; 
	public final String[] permissions = new String[]{ "publish_stream" }; 
	Facebook facebook = new Facebook(appId);
	/**
	 * Both sharing paths read whatever these two strings hold at the moment of sharing;
	 * loadStatistics overwrites them for the chosen period.
	 */
	String shareCaption = "caption", shareDescription = "description";

	//Units transcoding
	double distanceScale = 1f, metersPerUnit = 1f;

	//statics values
	float distanceValue = 0, economyValue = 0, avgSpeedValue = 0, topSpeedValue = 0, maxAccelValue = 0; long timeValue = 0;

	/**
	 * loadUnits must run before loadStatistics. Otherwise distanceScale stays at its start value
	 * of 1 and the unit labels stay null, and string concatenation prints them as "null".
	 */
	private void loadUnits(){
		if (ActivityMain.unitsMetric) {
			distanceScale = 1f; metersPerUnit = 1f;
			distanceUnit = getResources().getText(R.string.units_km); shortDistanceUnit = getResources().getText(R.string.units_m); speedUnit = getResources().getText(R.string.units_kph); accelUnit = getResources().getText(R.string.units_kphs);
		}else{
			// Stored distances and speeds are divided by 1.609, so 16.09 km becomes 10.0 and 80.45
			// km/h becomes 50.0 in the mile-based units.
			distanceScale = 1.609; metersPerUnit = 0.3048; //Scales for Miles !!!
			distanceUnit = getResources().getText(R.string.units_ml); shortDistanceUnit = getResources().getText(R.string.units_f); speedUnit = getResources().getText(R.string.units_mph); accelUnit = getResources().getText(R.string.units_mphs);
		}
	}


	//Facebook share
	final void shareToFacebook() {
		// The feed fields come from the current shareCaption and shareDescription, so they
		// describe whichever period loadStatistics loaded last.
		Bundle params = buildFeedParams();
		facebook.dialog(this, "feed", params, new FacebookNoopListener(this));
	}

	private Bundle buildFeedParams() {
		Bundle params = new Bundle();
		params.putString("name", "EcoDrive Free");
		params.putString("caption", shareCaption);
		params.putString("description", shareDescription);
		params.putString("link", "https://play.google.com/store/apps/details?id=com.ixrotor.ecodrivefree");
		params.putString("picture", "http://app-host.example/public/screenshots/ic_launcher.png");
		return params;
	}

	//Dialogs
	public void showBuyDialog(int textId){
		// Each call builds a new dialog and replaces buyDialog, okButton and buyButton; one
		// BuyDialogListener instance receives clicks from both buttons.
		buyDialog = new Dialog(this, android.R.style.Theme_Translucent);
		buyDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		buyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		buyDialog.setCancelable(true);
		buyDialog.setContentView(R.layout.dialog_buy);
		okButton = (Button)buyDialog.findViewById(R.id.btnOk);
		buyButton = (Button)buyDialog.findViewById(R.id.btnBuy);
		BuyDialogListener listener = new BuyDialogListener(this);
		okButton.setOnClickListener(listener);
		buyButton.setOnClickListener(listener);
		buyDialog.show();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network, and true for a network that is still
		// connecting.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	public void authorizeFacebook(){
		// Starts the SDK login; the result comes back through onActivityResult, which hands it to
		// authorizeCallback.
		facebook.authorize(this, permissions, new FacebookLoginListener(this));
	}

	public void showFeedbackDialog(int dialogID){
		voteDialog = new Dialog(this, android.R.style.Theme_Translucent);
		voteDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voteDialog.setCancelable(true);

		// dialogID 0 builds the vote layout with yes and no buttons, and 1 builds the about layout
		// with a single OK button; any other value shows a dialog with no content view and no
		// click listeners.
		if (dialogID == 0){
			voteDialog.setContentView(R.layout.dialog_vote);
			voteYesButton 	= (Button)  voteDialog.findViewById(R.id.btnFeedbackYes);
			voteNoButton 	= (Button)  voteDialog.findViewById(R.id.btnFeedbackNo);
			voteText3  		= (TextView) voteDialog.findViewById(R.id.tvDialogText3);
			voteText4  		= (TextView) voteDialog.findViewById(R.id.tvDialogText4);
			voteText5  		= (TextView) voteDialog.findViewById(R.id.tvDialogText5);

			voteText4.setVisibility(View.GONE);
			voteText3.setText(getResources().getString(R.string.d_vote3));
			voteText5.setText(getResources().getString(R.string.d_vote4));
		}

		if (dialogID == 1){
			voteDialog.setContentView(R.layout.dialog_about);
			okButton = (Button)voteDialog.findViewById(R.id.btnOk);
		}

		// Buttons are wired only after setContentView, so findViewById has already returned views
		// from this dialog; one listener serves every button of the chosen layout.
		FeedbackDialogListener listener = new FeedbackDialogListener(this);
		if (dialogID == 0){ voteYesButton.setOnClickListener(listener); voteNoButton.setOnClickListener(listener); }
		if (dialogID == 1){ okButton.setOnClickListener(listener); }

		voteDialog.show();
	}


	public void shareText(){
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// Replaces shareDescription with a header line, the current text and the store link;
		// loadStatistics rebuilds the text from scratch, so the wrapped part reflects the last
		// period loaded.
		shareDescription = "EcoDrive Free:\n" + shareDescription + "\nhttps://play.google.com/store/apps/details?id=com.ixrotor.ecodrivefree";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareDescription);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareCaption);
		// The chooser asks the user to pick a target app on every share instead of using a
		// remembered default.
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_with)));
	}


	//Interface
	void loadStatistics(int periodNumber){
		// periodNumber 0 to 6 picks the trip, now, today, f_tomorow, week, month and total sets of
		// ActivityMain fields. Any other value keeps the previous numbers and caption and only
		// rebuilds the description from them.
		switch(periodNumber){
		case 0:
			shareCaption = getString(R.string.f_counter);
			// Distance, speeds and acceleration are divided by distanceScale, while economyValue
			// and timeValue are taken unconverted.
			distanceValue = (float) (ActivityMain.mileageTrip / distanceScale); economyValue = ActivityMain.economyTrip; avgSpeedValue = (float) (ActivityMain.speedTripAvg / distanceScale);
			topSpeedValue = (float) (ActivityMain.speedTripMax / distanceScale); 	maxAccelValue = (float) (ActivityMain.accelerationTripMax / distanceScale); timeValue = ActivityMain.durationRunTrip;
			break;
		case 1:
			shareCaption = getString(R.string.f_now);
			distanceValue = (float) (ActivityMain.mileageNow / distanceScale); economyValue = ActivityMain.economyNow; avgSpeedValue = (float) (ActivityMain.speedNowAvg / distanceScale);
			topSpeedValue = (float) (ActivityMain.speedMax / distanceScale); 		maxAccelValue = (float) (ActivityMain.accelerationNowMax / distanceScale); timeValue = ActivityMain.durationRunNow;
			break;			
		case 2:
			shareCaption = getString(R.string.f_today);
			distanceValue = (float) (ActivityMain.mileageDay / distanceScale); economyValue = ActivityMain.economyDay; avgSpeedValue = (float) (ActivityMain.speedDayAvg / distanceScale);
			topSpeedValue = (float) (ActivityMain.speedDayMax / distanceScale); maxAccelValue = (float) (ActivityMain.accelerationDayMax / distanceScale); timeValue = ActivityMain.durationRunDay;
			break;			
		case 3:
			shareCaption = getString(R.string.f_tomorow);
			distanceValue = (float) (ActivityMain.mileageTom / distanceScale); economyValue = ActivityMain.economyTom; avgSpeedValue = (float) (ActivityMain.speedTomAvg / distanceScale);
			topSpeedValue = (float) (ActivityMain.speedTomMax / distanceScale); maxAccelValue = (float) (ActivityMain.accelerationTomMax / distanceScale); timeValue = ActivityMain.durationRunTom;
			break;
		case 4:
			shareCaption = getString(R.string.f_week);
			distanceValue = (float) (ActivityMain.mileageWeek / distanceScale); economyValue = ActivityMain.economyWeek; avgSpeedValue = (float) (ActivityMain.speedWeekAvg / distanceScale);
			topSpeedValue = (float) (ActivityMain.speedWeekMax / distanceScale); maxAccelValue = (float) (ActivityMain.accelerationWeekMax / distanceScale); timeValue = ActivityMain.durationRunWeek;
			break;
		case 5:
			shareCaption = getString(R.string.f_month);
			distanceValue = (float) (ActivityMain.mileageMonth / distanceScale); economyValue = ActivityMain.economyMonth; avgSpeedValue = (float) (ActivityMain.speedMonthAvg / distanceScale);
			topSpeedValue = (float) (ActivityMain.speedMonthMax / distanceScale); maxAccelValue = (float) (ActivityMain.accelerationMonthMax / distanceScale); timeValue = ActivityMain.durationRunMonth;
			break;
		case 6:
			shareCaption = getString(R.string.f_total);
			distanceValue = (float) (ActivityMain.mileageAll / distanceScale); economyValue = ActivityMain.economyAll; avgSpeedValue = (float) (ActivityMain.speedAllAvg / distanceScale);
			topSpeedValue = (float) (ActivityMain.speedAllMax / distanceScale); maxAccelValue = (float) (ActivityMain.accelerationAllMax / distanceScale); timeValue = ActivityMain.durationRunAll;
			break;
		}

		// Distance is printed with one decimal, so 12.34 becomes "12.3". The resource format
		// strings take economy, speeds and acceleration, and each of the last three gets its unit
		// label appended. String.format uses the default locale, so the decimal separator follows
		// the device language.
		shareDescription = String.format("%.1f", distanceValue) + " " + distanceUnit + " " + String.format(getString(R.string.f_economy), economyValue) + ".   " 
				+ String.format(getString(R.string.f_avg_speed), avgSpeedValue) + " " + speedUnit + ".   " + String.format(getString(R.string.f_top_speed), topSpeedValue) + " " +
				speedUnit + ".   " + String.format(getString(R.string.f_max_accel), maxAccelValue) + " " + accelUnit + ".   " + getString(R.string.f_time) + " " + ActivityMain.formatDuration(timeValue) + ".";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to the Facebook SDK so that a login started by
		// authorizeFacebook can complete.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed(){
		// When ads are enabled and Appodeal reports code 1 as loaded, that ad is shown and the
		// activity finished before the normal back handling runs.
		if (ActivityMain.adsEnabled) if (Appodeal.isLoaded(1)) { Appodeal.show(this, 1); finish(); }
		super.onBackPressed();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The 32-bit window format is set before the layout is inflated.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_stat);		
		getWindow().getAttributes().windowAnimations = R.style.main_scale;  //Animations

		// The ad for code 64 is requested only while ActivityMain.opened is false.
		if (!ActivityMain.opened) Appodeal.show(this, 64);  

		//Main layout Swipe Pager
		pagerLayout = (RelativeLayout) findViewById(R.id.RLPager);
		pager = (ViewPager) findViewById(R.id.pager);
		featureText   = (TextView) findViewById(R.id.tvFeature);
		// The adapter receives this activity and the support fragment manager;
		// StatPageChangeListener also gets this activity so page changes can reach it.
		pagerAdapter = new StatPagerAdapter(ActivityStat.this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new StatPageChangeListener(this));

		//Screen size
		displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels; screenHeight = displayMetrics.heightPixels;
		// For example, a 1080x1920 display gives smallerSide 1080.
		if (screenWidth < screenHeight) smallerSide = screenWidth; else smallerSide = screenHeight;

		//Icons initialization
		backIcon     = (ImageView) findViewById(R.id.ivBack); 
		infoIcon     = (ImageView) findViewById(R.id.ivInfo); 
		facebookIcon = (ImageView) findViewById(R.id.ivFacebook); 
		shareIcon    = (ImageView) findViewById(R.id.ivShare);

		// Units are set here so that every later loadStatistics call divides by the right scale.
		loadUnits();

		// voteCount rises by one per visit and wraps from 41 back to 0. The dialog shows whenever
		// the count is a multiple of votePeriod, so votePeriod must be nonzero. With votePeriod
		// 10, it would appear at 10, 20, 30 and 40 and again at the wrap to 0 on the next visit.
		ActivityMain.voteCount++;  if (ActivityMain.voteCount > 40) ActivityMain.voteCount = 0;
		if (ActivityMain.voteCount % ActivityMain.votePeriod == 0) showFeedbackDialog(0);

		// A single touch listener handles the four icons and the feature text.
		StatTouchListener touchListener = new StatTouchListener(this);
		backIcon.setOnTouchListener(touchListener); 
		infoIcon.setOnTouchListener(touchListener); 
		facebookIcon.setOnTouchListener(touchListener);  
		featureText.setOnTouchListener(touchListener); 
		shareIcon.setOnTouchListener(touchListener); 
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
