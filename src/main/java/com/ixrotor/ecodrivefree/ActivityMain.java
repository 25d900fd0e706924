/*
 * Runs the main dashboard of a GPS driving monitor: it lays out a speedometer, compass, GPS
 * indicator and three tappable panels and fills them from speed, distance, duration, altitude,
 * acceleration and economy statistics kept in static fields. onCreate computes screen sizes, binds
 * and sizes the views, loads settings and statistics, starts a ticker thread, starts and binds
 * GpsService and registers GpsStateReceiver; onDestroy undoes each of these. Sensor listening
 * follows onResume and onPause, and the floating overlay service is stopped on resume and started
 * on stop. Statistics persist in the "saveddata" preferences and in the instance-state bundle, and
 * settings in "options". Taps cycle which period each panel shows, and buttons open other screens,
 * a confirmation dialog or a graph fragment.
 */
package com.ixrotor.ecodrivefree;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * A single onTouch serves the five buttons and five panels and dispatches on view id. Most fields
 * are static, so when a new instance is created the statistics keep their in-memory values for as
 * long as the process lives, while bindViews points the static view fields at the new layout.
 */
public class ActivityMain extends FragmentActivity implements View.OnTouchListener {

    public ActivityMain() {
    }

    /**
     * These are the dialog kinds that showMainDialog and DialogButtonListener switch on.
     */
    final int dialogResetCounter = 0;
    final int dialogGpsDisabled = 1;
    final int dialogEula = 2;
    final int indexThree = 3;
    final int indexFour = 4;
    boolean ticking = true;
    /**
     * Read from and written back to the "showbuy" option key; this class does nothing else with
     * it.
     */
    int showBuy = 0;
    /**
     * Created with each activity instance and started once in onCreate. A Thread cannot be
     * restarted, so onDestroy interrupts it and drops the reference, and the next instance gets a
     * fresh one from this initializer.
     */
    Thread updateThread = new Thread(new FrameTicker(this));

    /**
     * Splits a millisecond count into days, hours, minutes and seconds. Days appear only when
     * non-zero and are followed by " - ", hours only when non-zero and without padding, and
     * minutes and seconds always as two digits. For 3,723,000 ms: sec 3, min 2, hrs 1, dys 0,
     * giving "1:02:03". For 90,061,000 ms the result is "1 - 1:01:01", and 59,000 ms gives
     * "00:59".
     */
    static String formatDuration(long duration) {
        // Each unit is taken modulo the next larger one, so hours wrap at 24 and whole days are
        // counted separately in dys.
        int sec = (int) ((duration / 1000) % 60);
        int min = (int) ((duration / 60000) % 60);
        int hrs = (int) ((duration / 3600000) % 24);
        int dys = (int) (duration / 86400000);
        String result = "";
        if (dys > 0) {
            result += "" + dys + " - ";
        }
        if (hrs > 0) {
            result += "" + hrs + ":";
        }
        // Values 1 to 9 get a leading zero and zero becomes "00", so the minute and second fields
        // always have two digits.
        if (min > 9) {
            result += "" + min + ":";
        } else if (min > 0) {
            result += "0" + min + ":";
        } else {
            result += "00:";
        }
        if (sec > 9) {
            result += "" + sec;
        } else if (sec > 0) {
            result += "0" + sec;
        } else {
            result += "00";
        }
        return result;
    }

    /**
     * Reads the eula raw resource line by line, ending each line with a newline, and returns null
     * if an IOException occurs. The reader, and with it the stream, is closed either way.
     */
    public static String readEula(Context context, int resRawId) {
        // openRawResource runs before the try block, so a missing resource throws rather than
        // returning null. Only read errors inside the loop are turned into null.
        InputStream inputStream = context.getResources().openRawResource(R.raw.eula);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();
        try (buffreader) {
            // readLine strips line terminators, so a '\n' is appended after each line. The result
            // ends with a newline when there is at least one line, and an empty resource gives an
            // empty string.
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }

    /**
     * Formats the current local time as zero-padded 24-hour "HH:mm", adding ":ss" when
     * displaySeconds is true. At 9:05:07 it returns "09:05" or "09:05:07". refreshDisplay calls it
     * with false for the clock view.
     */
    static String currentTimeText(boolean displaySeconds) {
        String textTime = "";
        // Calendar.getInstance gives a new calendar set to the current time. It is stored in the
        // shared static field, so any other reader of calendar sees the time of the latest call
        // here.
        calendar = Calendar.getInstance();
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            textTime = "0" + calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            textTime = "" + calendar.get(Calendar.HOUR_OF_DAY);
        }
        textTime += ":";
        if (calendar.get(Calendar.MINUTE) < 10) {
            textTime += "0" + calendar.get(Calendar.MINUTE);
        } else {
            textTime += "" + calendar.get(Calendar.MINUTE);
        }
        if (displaySeconds) {
            textTime += ":";
            if (calendar.get(Calendar.SECOND) < 10) {
                textTime += "0" + calendar.get(Calendar.SECOND);
            } else {
                textTime += "" + calendar.get(Calendar.SECOND);
            }
        }
        return textTime;
    }
    // ----------------------------------------------------------------------------------------------
    // START view objects
    // ----------------------------------------------------------------------------------------------

    UserSettings userSettings;
    /**
     * Set in onCreate from the resources. Only its pixel width and height are used, to derive
     * shortSide and longSide.
     */
    DisplayMetrics displayMetrics;
    static Calendar calendar;
    /**
     * The smaller and larger pixel dimensions of the display, fixed in onCreate before bindViews
     * runs. longSide is the base for every size, padding and text size set in bindViews, so the
     * layout scales with the screen and not with the orientation.
     */
    int shortSide;
    int longSide;
    /**
     * 46% of longSide. It is the speedometer container height, and also its width in landscape,
     * and it equals the left padding that bindViews gives the fragment container in landscape.
     */
    int sideWidth;
    /**
     * Built in onCreate. startFloatService and the stopService calls in onResume and onDestroy all
     * use it, so they rely on onCreate having run.
     */
    static Intent floatIntent;
    /**
     * Stored and loaded under "floatspeedx" and "floatspeedy" with defaults 10 and 100; this class
     * only persists them.
     */
    static int floatSpeedX;
    static int floatSpeedY;
    /**
     * These view fields are static and are reassigned by bindViews on each onCreate. That lets
     * static methods such as refreshDisplay and updateSpeedometer reach them without an instance,
     * and they point at the views of the most recently created activity.
     */
    static FrameLayout frameLayout;
    static LinearLayout llMainHorizontal;
    static LinearLayout llLeftPanel;
    static TextView tvMileageRight;
    static TextView tvDurationRight;
    static TextView tvPeriod3Left;
    static TextView tvPeriod3Right;
    static TextView tvAverageLabel;
    static TextView tvAverage;
    static TextView tvMaxLabel;
    static TextView tvMax;
    static LinearLayout llRightPanel;
    static RelativeLayout rlMenu;
    static RelativeLayout rlMain;
    static RelativeLayout rlPanel2;
    static RelativeLayout rlSpeedometer;
    static TextView tvGpsWait;
    static TextView tvUnit1Left;
    static TextView tvUnit2Left;
    static TextView tvUnit2Right;
    static TextView tvUnit3Left;
    static TextView tvUnit3Right;
    static ImageView altitudeIcon;
    ImageView ivBtnChart;
    ImageView ivBtnReset;
    ImageView ivBtnSettings;
    ImageView ivBtnHud;
    ImageView ivBtnGraph;
    static LinearLayout llPanel1Left;
    static LinearLayout llPanel2Left;
    static LinearLayout llPanel2Right;
    static LinearLayout llPanel3Left;
    static LinearLayout llPanel3Right;
    static Speedometer speedometerView;
    static GpsIndicator gpsIndicatorView;
    static GpsWait gpsWaitView;
    static Compass compassView;
    static TextView tvCompass;
    static TextView tvSpeed;
    static TextView tvUnits;
    static TextView tvEconomyLabel;
    static TextView tvEconomy;
    static TextView tvAltitudeLabel;
    static TextView tvAltitude;
    static TextView tvTime;
    static TextView tvPeriodLeft;
    static TextView tvMileageLeft;
    static TextView tvDurationLeft;
    static TextView tvPeriodRight;
    /**
     * A custom Toast built once in onCreate from the toast_layout view with the shared typeface.
     * toastText is the text view inside it, so a caller sets toastText and then shows this toast.
     */
    static TextView toastText;
    static Toast toast;

    // ----------------------------------------------------------------------------------------------
    // START variables
    // ----------------------------------------------------------------------------------------------
    static boolean opened = false;
    /**
     * hideGraph and onDestroy clear it. It is saved under "graphcreated" and read back in
     * onRestoreInstanceState. addHistorySample pushes data to GraphFragment only while it is true,
     * and bindViews and onRestoreInstanceState arrange the landscape panels by it.
     */
    static boolean graphShown = false;
    /**
     * One fragment instance shared by showGraph and hideGraph. onCreate takes it from the saved
     * state when it was saved there, and creates a new GraphFragment only when none exists.
     */
    private static Fragment graphFragment;
    /**
     * Allocated with 60 slots in onCreate, with index 0 holding the newest value. addHistorySample
     * shifts or merges the entries, and GraphFragment.updateGraph receives both arrays.
     */
    static int[] speedHistory;
    static int[] ecoHistory;
    public static GoogleAnalytics analytics; // Google Analytics
    public static Tracker tracker; // Google Analytics
    static Typeface typeface;
    /**
     * The current activity, assigned at the start of onCreate. Static helpers cast it to Activity
     * or use it for system services and resources.
     */
    static Context appContext;
    // ----------------------------------------------------------------------------------------------
    // END variables
    // ----------------------------------------------------------------------------------------------

    // ----------------------------------------------------------------------------------------------
    // START options variables
    // ----------------------------------------------------------------------------------------------
    static int soundVolume; // Общая громкость в %
    /**
     * Captured from the music stream in onCreate before loadOptions changes the volume, and
     * restored in onDestroy.
     */
    static int savedVolume; // Сохранённая громкость до запуска
    /**
     * Read in onCreate before loadOptions, which scales soundVolume by it.
     */
    static int maxVolume; // Макс. громкость медиа
    static int lockedRotation = -100;

    /**
     * Speed thresholds with defaults 50, 80 and 120 from loadOptions. onCreate copies them into
     * GpsService.thresholdLow, thresholdMid and thresholdHigh, and refreshDisplay passes them to
     * FloatService.updateOverlay.
     */
    static int speedoCity;
    static int speedoRoad;
    static int speedoHighway;
    static boolean alarmsOn;
    /**
     * Set by startFloatService when the overlay service is started, and cleared in onResume.
     * refreshDisplay feeds the overlay only while it is true.
     */
    static boolean floatServiceActive = false;
    static boolean ecoScaleColor = true; // Цвет шкалы экономии


    /**
     * When orientationAuto is false, screenMode 1 locks landscape and any other value locks
     * portrait, both in applyOrientation and in onCreate.
     */
    static int screenMode;
    static boolean orientationAuto;
    static boolean screenOn;
    static boolean floatingSpeedOn = false;
    static int pointer;



    // UNITS
    static boolean unitsMetric = true;
    /**
     * kmFactor divides metric speeds and distances for display (1.609 for miles), and lengthFactor
     * divides metres (0.3048 for feet). applyUnits sets both from unitsMetric, and refreshDisplay
     * sets them again each time it starts.
     */
    static double kmFactor = 1.0;
    static double lengthFactor = 1.0;
    // SPEED LIMIT
    static int speedLimit = 180;
    // --- Config saving
    static boolean firstRun = true;
    static boolean rateEnabled = true;
    static int votePeriod = 3;
    static int voteCount = 0;
    /**
     * Saved and restored as "speednumber109" in both stores; this class only carries the value
     * through.
     */
    static int speedNumber = 0;
    static int dayNumber = 0;
    static int dayCount = 0;
    /**
     * dayOld, weekOld and monthOld are persisted in both stores; this class does not compare or
     * update them.
     */
    static int dayOld = 0;
    static int weekNumber = 0;
    static int weekOld = 0;
    static int monthNumber = 0;
    static int monthOld = 0;
    static int daysOfUse = 0;

    static int orientationCounter = 0;
    static int orientationNoticeShown = 0;
    static boolean serviceBound = false;
    public static boolean adsEnabled = true;

    // ----------------------------------------------------------------------------------------------
    // END options variables
    // ----------------------------------------------------------------------------------------------
    static int historyCount = 0;
    // next history slot to merge once all 60 slots are filled
    static int mergeIndex = 60;

    /**
     * Panel selectors. indicatorOneLeft switches between 1 (altitude) and 2 (acceleration trend),
     * and the other four cycle through 1 to 4 for now, today, trip and all. onTouch changes them,
     * refreshLabels and refreshDisplay read them, and both stores save them with defaults 1, 1, 2,
     * 1, 1.
     */
    private static int indicatorOneLeft = 1;
    private static int indicatorTwoLeft = 1;
    private static int indicatorTwoRight = 2;
    private static int indicatorThreeLeft = 1;
    private static int indicatorThreeRight = 1;

    /**
     * The same intent is used for startService, bindService and stopService, so all three address
     * the same service.
     */
    Intent serviceIntent;
    ServiceConnection serviceConnection;
    GpsService gpsService;
    static TextView tvDialogTitle;
    static TextView tvDialogText;
    static Button btnYes;
    static Button btnCancel;
    /**
     * showMainDialog replaces it with a new Dialog on each call, so only the latest dialog is
     * referenced.
     */
    Dialog dialog;
    /**
     * savedDataPrefs holds statistics in "saveddata" and optionsPrefs holds settings in "options".
     * Every load and save method fetches its store again at the start, so these fields only cache
     * the last one fetched.
     */
    SharedPreferences savedDataPrefs;
    SharedPreferences optionsPrefs;

    /**
     * The default accelerometer and magnetic-field sensors, looked up once in onCreate. onResume
     * registers them with sensorListener and onPause unregisters it.
     */
    Sensor accelSensor;
    Sensor magnetSensor;

    SensorEventListener sensorListener;
    SensorManager sensorManager;
    /**
     * Registered in onCreate for the "com.ixrotor.ecodrivefree" action and unregistered in
     * onDestroy. The two calls must stay paired, because unregistering a receiver that was never
     * registered throws.
     */
    BroadcastReceiver dataReceiver;
    /**
     * onDestroy removes all of its pending callbacks and messages.
     */
    Handler uiHandler;

    /**
     * showGraph and hideGraph each begin a new transaction into this field, because a committed
     * transaction cannot be reused.
     */
    private FragmentTransaction ft;

    // ----------------------------------------------------------------------------------------------
    // START --Update elements
    // ----------------------------------------------------------------------------------------------

    static float[] gravityValues;
    /**
     * gravityValues and magneticValues are allocated in onCreate as three-element arrays and feed
     * SensorManager.getRotationMatrix in readDeviceRotation.
     */
    static float[] magneticValues;

    /**
     * Both are 3x3 matrices stored as nine floats. They are allocated once in onCreate and
     * overwritten on each readDeviceRotation call.
     */
    static float[] rotationMatrix;
    static float[] remappedMatrix;

    static Location lastLocation;
    static float locationSpeed = 0.0F;
    static float locationAccuracy = 0.0F;
    static float locationBearing = 0.0F;
    static long lastFixTime;
    static long startTime = 0L;
    static long updateTime = 0L;
    static long stopTime = 0L;

    static int satelliteCount = 0;
    static int gpsAccuracy = 1000;
    static int gpsAccuracyPrev = 1000;

    // ----------------------------------------------------------------------------------------------
    // END --Update elements
    // ----------------------------------------------------------------------------------------------

    static long durationNow = 0L;
    /**
     * formatDuration reads these values as milliseconds. The Day, Trip, All, Week, Month and Tom
     * values and their Run counterparts are persisted in both stores; the Now values are not.
     */
    static long durationDay = 0L;
    static long durationTrip = 0L;
    static long durationAll = 0L;
    static long durationTom = 0L;
    static long durationWeek = 0L;
    static long durationMonth = 0L;
    static long durationRunNow = 0L;
    static long durationRunDay = 0L;
    static long durationRunTrip = 0L;
    static long durationRunAll = 0L;
    static long durationRunTom = 0L;
    static long durationRunWeek = 0L;
    static long durationRunMonth = 0L;
    static long gpsTimeNowMs = 0L;
    static long gpsTimePrevMs = 0L;
    static long durationGpsMs = 0L;
    static long durationDeltaMs = 0L;

    /**
     * Speeds are held in metric units and divided by kmFactor only when shown. The per-period Max
     * and Avg values are persisted, the Now ones are not.
     */
    static float speedNow = 0.0F;
    static float speedPrev = 0.0F;
    static float speedKmh = 0.0F;
    static float speedRaw = 0.0F;
    static float speedMax = 0.0F;
    static float speedNowAvg = 0.0F;
    static float speedDayMax = 0.0F;
    static float speedDayAvg = 0.0F;
    static float speedTomMax = 0.0F;
    static float speedTomAvg = 0.0F;
    static float speedWeekMax = 0.0F;
    static float speedWeekAvg = 0.0F;
    static float speedMonthMax = 0.0F;
    static float speedMonthAvg = 0.0F;
    static float speedTripMax = 0.0F;
    static float speedTripAvg = 0.0F;
    static float speedAllMax = 0.0F;
    static float speedAllAvg = 0.0F;

    /**
     * economyNow is printed with one decimal and no unit conversion. economyShown is the value
     * updateSpeedometer passes to the speedometer.
     */
    static float economyScore = 0.0F;
    static float economyNow = 0.0F;
    static float economyDay = 0.0F;
    static float economyTrip = 0.0F;
    static float economyAll = 0.0F;
    static float economyWeek = 0.0F;
    static float economyMonth = 0.0F;
    static float economyTom = 0.0F;

    static float compassRaw = 0.0F;
    static float economyShown = 0.0F;
    static float bearingNow = 0.0F;
    static float bearingPrev = 0.0F;
    static float climbRate = 0.0F;
    static float altitudeDelta = 0.0F;
    static float economyAverage = 0.0F;
    static float accelTrend = 0.0F;
    static float accelerationNowMax = 0.0F;
    static float accelerationDayMax = 0.0F;
    static float accelerationTripMax = 0.0F;
    static float accelerationAllMax = 0.0F;
    static float accelerationTomMax = 0.0F;
    static float accelerationWeekMax = 0.0F;
    static float accelerationMonthMax = 0.0F;
    static float breakingNowMax = 0.0F;
    static float breakingDayMax = 0.0F;
    static float breakingTripMax = 0.0F;
    static float breakingAllMax = 0.0F;
    static float breakingTomMax = 0.0F;
    static float breakingWeekMax = 0.0F;
    static float breakingMonthMax = 0.0F;
    static float economyAveragePrev = 0.0F;
    static float economyScorePrev1 = 0.0F;
    static float economyScorePrev2 = 0.0F;
    static float economyScorePrev3 = 0.0F;
    static float economyScorePrev4 = 0.0F;
    static float altitudeRaw = 0.0F;
    static float compassDegrees = 0.0F;
    static float compassDelta = 0.0F;
    static float compassHeading = 0.0F;
    static float compassHeadingPrev = 0.0F;

    /**
     * Altitudes are in metres and divided by lengthFactor for display. refreshDisplay compares
     * altitudeNowM with altitudePrevM to choose the up, down or flat icon.
     */
    static double altitudeNowM = 0.0;
    static double altitudePrevM = 0.0;
    static double altitudeBaseM = 0.0;
    static double altitudeRef = 0.0;
    /**
     * Maxima start at -9999 and minima at 9999, so any real altitude compared against them is
     * above the max and below the min. loadData and onRestoreInstanceState use the same defaults.
     */
    static double altitudeNowMax = -9999.0;
    static double altitudeNowMin = 9999.0;
    static double altitudeTomMax = -9999.0;
    static double altitudeTomMin = 9999.0;
    static double altitudeDayMax = -9999.0;
    static double altitudeDayMin = 9999.0;
    static double altitudeTripMax = -9999.0;
    static double altitudeTripMin = 9999.0;
    static double altitudeAllMax = -9999.0;
    static double altitudeAllMin = 9999.0;
    static double altitudeWeekMax = -9999.0;
    static double altitudeWeekMin = 9999.0;
    static double altitudeMonthMax = -9999.0;
    static double altitudeMonthMin = 9999.0;

    /**
     * Distances are metric and divided by kmFactor to show miles. Only the Day, Trip, All, Week,
     * Month and Tom values are persisted.
     */
    static float mileageNow = 0.0F;
    static float mileageDay = 0.0F;
    static float mileageTrip = 0.0F;
    static float mileageAll = 0.0F;
    static float mileageTom = 0.0F;
    static float mileageWeek = 0.0F;
    static float mileageMonth = 0.0F;
    static float distanceRaw = 0.0F;

    /**
     * Returns the device roll in whole degrees from the latest gravity and magnetic readings. It
     * builds a rotation matrix and remaps its axes to follow the current screen rotation.
     * SensorManager.getOrientation then gives azimuth, pitch and roll in radians, and only the
     * roll at index 2 is converted and returned, truncated toward zero, so 0.5236 rad gives 30. It
     * needs onCreate to have allocated the arrays and set appContext.
     */
    static int readDeviceRotation() {
        SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, magneticValues);
        int worldAxisForDeviceAxisX = SensorManager.AXIS_X;
        int worldAxisForDeviceAxisY;
        // The remap swaps and negates axes for each display rotation. At 90 degrees device X maps
        // to world Y and device Y to minus X; at 180 both are negated; at 270 X maps to minus Y
        // and Y to X. Any other value is treated like 0.
        switch (((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                worldAxisForDeviceAxisY = SensorManager.AXIS_Y;
                break;
            case Surface.ROTATION_90:
                worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_X;
                worldAxisForDeviceAxisX = SensorManager.AXIS_Y;
                break;
            case Surface.ROTATION_180:
                worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_Y;
                worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_270:
                worldAxisForDeviceAxisY = SensorManager.AXIS_X;
                worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_Y;
                break;
            default:
                worldAxisForDeviceAxisY = SensorManager.AXIS_Y;
                break;
        }
        float[] values = new float[3];
        SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisForDeviceAxisX, worldAxisForDeviceAxisY, remappedMatrix);
        SensorManager.getOrientation(remappedMatrix, values);
        values[2] = (float) Math.toDegrees(values[2]);
        return (int) values[2];
    }

    // ----------------------------------------------------------------------------------------------
    // START USER FUNCTIONS AREA
    // ----------------------------------------------------------------------------------------------

    final void finishActivity() {
        this.finish();
    }

    /**
     * The intent is started from the application context rather than from the activity, which
     * needs FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
     */
    final void openLocationSettings() {
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(gpsOptionsIntent);
    }

    /**
     * Adds a sample to the 60-slot history; once full, neighbouring old samples are merged
     * to make room.
     */
    public static void addHistorySample(int speed, int economy) {
        // While fewer than 60 samples are stored, every entry shifts one slot toward the end and
        // the new value goes into slot 0, so the oldest sample sits at the highest filled index.
        if (historyCount < 60) {
            for (int i = 59; i > 0; i--) {
                speedHistory[i] = speedHistory[i - 1];
                ecoHistory[i] = ecoHistory[i - 1];
            }
            historyCount++;
        } else {
            // Once full, each call merges one neighbouring pair and shifts only the entries
            // younger than it. On the first full call mergeIndex is 59, so slot 59 becomes the
            // average of slots 59 and 58 and slots 58 down to 1 shift by one. The next call merges
            // 58 with 57 and leaves 59 alone, so the merge point walks toward slot 0 and older
            // data gets coarser.
            mergeIndex--;
            for (int i = 59; i > 0; i--) {
                // The loop runs downward, so slot i-1 still holds its old value when it is
                // averaged into slot i. Integer division truncates, so 7 and 4 give 5.
                if (i == mergeIndex) {
                    speedHistory[i] = (speedHistory[i] + speedHistory[i - 1]) / 2;
                    ecoHistory[i] = (ecoHistory[i] + ecoHistory[i - 1]) / 2;
                }
                if (i < mergeIndex) {
                    speedHistory[i] = speedHistory[i - 1];
                    ecoHistory[i] = ecoHistory[i - 1];
                }
            }
            // The call that merges slots 1 and 0 restarts the cycle from the oldest end, so a full
            // pass takes 59 calls.
            if (mergeIndex == 1) {
                mergeIndex = 60;
            }
        }
        // Both phases finish by writing the newest sample into slot 0.
        speedHistory[0] = speed;
        // GpsStateReceiver passes economyAverage as the second series.
        ecoHistory[0] = economy;
        if (graphShown) {
            GraphFragment.updateGraph(speedHistory, ecoHistory);
        }
    }

    static void applyUnits() {

        // For imperial units, speeds are divided by 1.609 and lengths by 0.3048, so 100 km/h shows
        // as 62 mph and 100 m as 328.1 ft. The same two scales are copied into GpsService so the
        // service matches the display; refreshDisplay repeats only the local part.
        if (unitsMetric) {
            kmFactor = 1.0;
            lengthFactor = 1.0;
            GpsService.speedUnitScale = 1.0;
            GpsService.distanceUnitScale = 1.0;
        } else {
            kmFactor = 1.609;
            lengthFactor = 0.3048;
            GpsService.speedUnitScale = 1.609;
            GpsService.distanceUnitScale = 0.3048;
        }
    }

    /**
     * Applies the orientation options to the activity held in appContext: sensor-driven rotation
     * when orientationAuto is on, otherwise landscape for screenMode 1 and portrait for anything
     * else. appContext must be the live activity, or the cast fails.
     */
    static void applyOrientation() {
        if (orientationAuto) {
            ((Activity) appContext).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        } else {
            if (screenMode == 1) { // Case 1 is landscape
                ((Activity) appContext).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {

                ((Activity) appContext).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Pushes the displayed speed and economy to the speedometer and the heading to the compass.
     * With speedLimit 0, the scale maximum is the converted speedMax plus one, truncated: speedMax
     * 120.5 in metric gives 121. A non-zero speedLimit is passed without conversion.
     */
    static void updateSpeedometer() { // Update speedometer
        if (speedLimit == 0) {
            speedometerView.updateReading(
                    (float) (speedKmh / kmFactor),
                    economyShown, (int) ((speedMax / kmFactor) + 1));
        } else {
            speedometerView.updateReading(
                    (float) (speedKmh / kmFactor),
                    economyShown,
                    speedLimit);
        }
        // The compass view gets the heading truncated to whole degrees.
        compassView.setData((int) (compassHeading));
    }

    /**
     * Writes the current statistics into every text and icon view, choosing the period for each
     * panel from the indicator fields. Values are divided by the unit factors and printed with one
     * decimal, except speed, which is floored to an integer. Indicator values outside 1 to 4 leave
     * the matching views unchanged. It needs bindViews to have run, and onCreate and onTouch call
     * it.
     */
    static void refreshDisplay() {
        // ---SPEED UNITS START---
        if (unitsMetric) {
            // The factors are recomputed here from unitsMetric, so a units change shows on the
            // next refresh even before applyUnits runs. The GpsService scales are not touched
            // here.
            kmFactor = 1.0;
            lengthFactor = 1.0;
        } else {
            kmFactor = 1.609;
            lengthFactor = 0.3048;
        }
        // -----------------------------------------
        if (floatServiceActive) {
            // Any exception from the overlay update is swallowed, so it cannot stop the rest of
            // the refresh.
            try {
                // The scale rule is the same as in updateSpeedometer: with speedLimit 0 the
                // overlay maximum is the converted speedMax plus one, otherwise speedLimit. The
                // speed is passed both as a floored integer and as its text.
                if (speedLimit == 0) {
                    FloatService.updateOverlay(
                            (int) (Math.floor(speedNow / kmFactor)),
                            (int) ((speedMax / kmFactor) + 1), ""
                                    + (int) (Math.floor(speedNow / kmFactor)),
                            speedoCity, speedoRoad, speedoHighway);
                } else {
                    FloatService.updateOverlay((int) (Math.floor(speedNow / kmFactor)), speedLimit,
                            "" + (int) (Math.floor(speedNow / kmFactor)), speedoCity,
                            speedoRoad, speedoHighway);
                }
            } catch (Exception exc) {
            }
        }
        // -----------------------------------------
        tvTime.setText(currentTimeText(false));
        // The satellite count and accuracy go straight to the indicator view, which draws the
        // signal from them.
        gpsIndicatorView.
                setSignal(satelliteCount,
                        gpsAccuracy);
        tvCompass.setText(String.format("%.1f", compassDegrees)
                + "\u00B0");
        // Speed is floored, not rounded: 62.9 shows as 62.
        tvSpeed.setText(""
                + (int) (Math.floor(speedNow / kmFactor)));
        if (ActivityMain.indicatorOneLeft == 1) {
            // A change of at least 0.2 m from altitudePrevM selects the up or down icon, and a
            // smaller change selects the flat icon. From 101.0 to 101.3 shows up; from 101.0 to
            // 101.1 shows flat.
            if ((altitudeNowM - altitudePrevM) >= 0.2) {
                altitudeIcon.setImageResource(R.drawable.altitude_up);
            }
            if ((altitudePrevM - altitudeNowM) >= 0.2) {
                altitudeIcon.setImageResource(R.drawable.altitude_down);
            }
            if ((altitudeNowM - altitudePrevM) < 0.2 && (altitudePrevM - altitudeNowM) < 0.2) {
                altitudeIcon.setImageResource(R.drawable.altitude_flat);
            }
            tvAltitude.setText(String.format("%.1f", altitudeNowM
                    / lengthFactor));
        }
        // Mode 2 shows the acceleration trend instead. Its sign chooses the icon, and its value is
        // divided by kmFactor.
        if (ActivityMain.indicatorOneLeft == 2) {
            if (accelTrend > 0) {
                altitudeIcon.setImageResource(R.drawable.altitude_up);
            }
            if (accelTrend < 0) {
                altitudeIcon.setImageResource(R.drawable.altitude_down);
            }
            if (accelTrend == 0) {
                altitudeIcon.setImageResource(R.drawable.altitude_flat);
            }
            tvAltitude.setText(String.format("%.1f", accelTrend / kmFactor));
        }
        // Both second panels map 1 to now, 2 to today, 3 to trip and 4 to all. Each shows the
        // distance with one decimal and the matching duration through formatDuration; week, month
        // and Tom values are not shown here.
        if (ActivityMain.indicatorTwoLeft == 1) {
            tvMileageLeft
                    .setText(String.format("%.1f", mileageNow / kmFactor));
            tvDurationLeft.setText(formatDuration(durationNow));
        }
        if (ActivityMain.indicatorTwoLeft == 2) {
            tvMileageLeft
                    .setText(String.format("%.1f", mileageDay / kmFactor));
            tvDurationLeft.setText(formatDuration(durationDay));
        }
        if (ActivityMain.indicatorTwoLeft == 3) {
            tvMileageLeft.setText(String.format("%.1f", mileageTrip
                    / kmFactor));
            tvDurationLeft.setText(formatDuration(durationTrip));
        }
        if (ActivityMain.indicatorTwoLeft == 4) {
            tvMileageLeft.setText(String.format("%.1f", mileageAll / kmFactor));
            tvDurationLeft.setText(formatDuration(durationAll));
        }
        if (ActivityMain.indicatorTwoRight == 1) {
            tvMileageRight.setText(String
                    .format("%.1f", mileageNow / kmFactor));
            tvDurationRight.setText(formatDuration(durationNow));
        }
        if (ActivityMain.indicatorTwoRight == 2) {
            tvMileageRight.setText(String
                    .format("%.1f", mileageDay / kmFactor));
            tvDurationRight.setText(formatDuration(durationDay));

        }
        if (indicatorTwoRight == 3) {
            tvMileageRight.setText(String.format("%.1f", mileageTrip
                    / kmFactor));
            tvDurationRight.setText(formatDuration(durationTrip));
        }

        if (indicatorTwoRight == 4) {
            tvMileageRight
                    .setText(String.format("%.1f", mileageAll / kmFactor));
            tvDurationRight.setText(formatDuration(durationAll));
        }
        // The third panels use the same 1 to 4 mapping: average speed on the left, maximum speed
        // on the right, where mode 1 shows speedNowAvg and speedMax.
        if (indicatorThreeLeft == 1) {
            tvAverage.setText(String.format("%.1f", (speedNowAvg
                    / kmFactor)));
        }
        if (indicatorThreeLeft == 2) {
            tvAverage.setText(String.format("%.1f", (speedDayAvg / kmFactor)));
        }
        if (indicatorThreeLeft == 3) {
            tvAverage
                    .setText(String.format("%.1f", speedTripAvg / kmFactor));
        }
        if (indicatorThreeLeft == 4) {
            tvAverage.setText(String.format("%.1f", speedAllAvg / kmFactor));
        }
        if (indicatorThreeRight == 1) {
            tvMax.setText(String.format("%.1f", speedMax / kmFactor));
        }
        if (indicatorThreeRight == 2) {
            tvMax.setText(String.format("%.1f", speedDayMax / kmFactor));
        }
        if (indicatorThreeRight == 3) {
            tvMax.setText(String.format("%.1f", speedTripMax / kmFactor));
        }
        if (indicatorThreeRight == 4) {
            tvMax.setText(String.format("%.1f", speedAllMax / kmFactor));
        }
        // Economy is shown without unit conversion.
        tvEconomy.setText(String.format("%.1f", economyNow));
    }

    /**
     * Sets the period labels and unit captions to match the indicator values and unitsMetric,
     * using the same 1 to 4 mapping as refreshDisplay. It must run after any change to those
     * fields, so onCreate, onResume and onTouch call it.
     */
    private void refreshLabels() {
        // ---SPEED UNITS START---
        if (ActivityMain.indicatorOneLeft == 1) {
            tvAltitudeLabel.setText(getResources().getText(R.string.altitude));
            if (unitsMetric) {
                tvUnit1Left.setText(getResources().getText(R.string.units_m));
            } else {
                tvUnit1Left.setText(getResources().getText(R.string.units_f));
            }
        }
        if (ActivityMain.indicatorOneLeft == 2) {
            tvAltitudeLabel.setText(getResources().getText(
                    R.string.acceleration));
            if (unitsMetric) {
                tvUnit1Left.setText(getResources()
                        .getText(R.string.units_kphs));
            } else {
                tvUnit1Left.setText(getResources()
                        .getText(R.string.units_mphs));
            }
        }

        // The main speed units and the second and third panel units follow unitsMetric, whatever
        // the indicator values are.
        if (unitsMetric) {
            tvUnits.setText(getResources().getText(R.string.units_kph));
            tvUnit2Left.setText(getResources().getText(R.string.units_km));
            tvUnit2Right.setText(getResources().getText(R.string.units_km));
            tvUnit3Left.setText(getResources().getText(R.string.units_kph));
            tvUnit3Right.setText(getResources().getText(R.string.units_kph));
        } else {
            tvUnits.setText(getResources().getText(R.string.units_mph));
            tvUnit2Left.setText(getResources().getText(R.string.units_ml));
            tvUnit2Right.setText(getResources().getText(R.string.units_ml));
            tvUnit3Left.setText(getResources().getText(R.string.units_mph));
            tvUnit3Right.setText(getResources().getText(R.string.units_mph));
        }
        // ---SPEED UNITS END---
        if (ActivityMain.indicatorTwoLeft == 1) {
            tvPeriodLeft.setText(getResources().getText(R.string.now));
        }
        if (ActivityMain.indicatorTwoLeft == 2) {
            tvPeriodLeft.setText(getResources().getText(R.string.today));
        }
        if (ActivityMain.indicatorTwoLeft == 3) {
            tvPeriodLeft.setText(getResources().getText(R.string.trip));
        }
        if (ActivityMain.indicatorTwoLeft == 4) {
            tvPeriodLeft.setText(getResources().getText(R.string.all));
        }
        if (ActivityMain.indicatorTwoRight == 1) {
            tvPeriodRight.setText(getResources().getText(R.string.now));
        }
        if (ActivityMain.indicatorTwoRight == 2) {
            tvPeriodRight.setText(getResources().getText(R.string.today));
        }
        if (ActivityMain.indicatorTwoRight == 3) {
            tvPeriodRight.setText(getResources().getText(R.string.trip));
        }
        if (ActivityMain.indicatorTwoRight == 4) {
            tvPeriodRight.setText(getResources().getText(R.string.all));
        }
        if (ActivityMain.indicatorThreeLeft == 1) {
            tvPeriod3Left.setText(getResources().getText(R.string.now));
        }
        if (ActivityMain.indicatorThreeLeft == 2) {
            tvPeriod3Left.setText(getResources().getText(R.string.today));
        }
        if (ActivityMain.indicatorThreeLeft == 3) {
            tvPeriod3Left.setText(getResources().getText(R.string.trip));
        }
        if (ActivityMain.indicatorThreeLeft == 4) {
            tvPeriod3Left.setText(getResources().getText(R.string.all));
        }
        if (ActivityMain.indicatorThreeRight == 1) {
            tvPeriod3Right.setText(getResources().getText(R.string.now));
        }
        if (ActivityMain.indicatorThreeRight == 2) {
            tvPeriod3Right.setText(getResources().getText(R.string.today));
        }
        if (ActivityMain.indicatorThreeRight == 3) {
            tvPeriod3Right.setText(getResources().getText(R.string.trip));
        }
        if (ActivityMain.indicatorThreeRight == 4) {
            tvPeriod3Right.setText(getResources().getText(R.string.all));
        }
    }

    // Save statistics data
    private void saveData() {
        // Writes every persisted statistic and the five indicator values to the private
        // "saveddata" store. The keys must match those in loadData. commit writes synchronously,
        // so the data is stored before onStop or onDestroy go on.
        savedDataPrefs = getSharedPreferences("saveddata", MODE_PRIVATE);
        SharedPreferences.Editor savedDataPrefsEditor = savedDataPrefs.edit();
        savedDataPrefsEditor.putFloat("speedDayMax", speedDayMax);
        savedDataPrefsEditor.putFloat("speedDayAvg", speedDayAvg);
        savedDataPrefsEditor.putFloat("speedTripMax", speedTripMax);
        savedDataPrefsEditor.putFloat("speedTripAvg", speedTripAvg);
        savedDataPrefsEditor.putFloat("speedAllMax", speedAllMax);
        savedDataPrefsEditor.putFloat("speedAllAvg", speedAllAvg);
        savedDataPrefsEditor.putFloat("speedWeekMax", speedWeekMax);
        savedDataPrefsEditor.putFloat("speedWeekAvg", speedWeekAvg);
        savedDataPrefsEditor.putFloat("speedMonthMax", speedMonthMax);
        savedDataPrefsEditor.putFloat("speedMonthAvg", speedMonthAvg);
        savedDataPrefsEditor.putInt("speednumber109", speedNumber);

        savedDataPrefsEditor.putFloat("accelerationDayMax", accelerationDayMax);
        savedDataPrefsEditor.putFloat("accelerationTripMax",
                accelerationTripMax);
        savedDataPrefsEditor.putFloat("accelerationAllMax", accelerationAllMax);
        savedDataPrefsEditor.putFloat("accelerationWeekMax",
                accelerationWeekMax);
        savedDataPrefsEditor.putFloat("accelerationMonthMax",
                accelerationMonthMax);
        savedDataPrefsEditor.putFloat("breakingDayMax", breakingDayMax);
        savedDataPrefsEditor.putFloat("breakingTripMax", breakingTripMax);
        savedDataPrefsEditor.putFloat("breakingAllMax", breakingAllMax);
        savedDataPrefsEditor.putFloat("breakingWeekMax", breakingWeekMax);
        savedDataPrefsEditor.putFloat("breakingMonthMax", breakingMonthMax);
        savedDataPrefsEditor.putLong("durationDay", durationDay);
        savedDataPrefsEditor.putLong("durationTrip", durationTrip);
        savedDataPrefsEditor.putLong("durationAll", durationAll);
        savedDataPrefsEditor.putLong("durationWeek", durationWeek);
        savedDataPrefsEditor.putLong("durationMonth", durationMonth);
        savedDataPrefsEditor.putLong("durationRunDay", durationRunDay);
        savedDataPrefsEditor.putLong("durationRunTrip", durationRunTrip);
        savedDataPrefsEditor.putLong("durationRunAll", durationRunAll);
        savedDataPrefsEditor.putLong("durationRunWeek", durationRunWeek);
        savedDataPrefsEditor.putLong("durationRunMonth", durationRunMonth);
        savedDataPrefsEditor.putFloat("mileageDay", mileageDay);
        savedDataPrefsEditor.putFloat("mileageTrip", mileageTrip);
        savedDataPrefsEditor.putFloat("mileageAll", mileageAll);
        savedDataPrefsEditor.putFloat("mileageWeek", mileageWeek);
        savedDataPrefsEditor.putFloat("mileageMonth", mileageMonth);
        savedDataPrefsEditor.putFloat("economyDay", economyDay);
        savedDataPrefsEditor.putFloat("economyTrip", economyTrip);
        savedDataPrefsEditor.putFloat("economyAll", economyAll);
        savedDataPrefsEditor.putFloat("economyWeek", economyWeek);
        savedDataPrefsEditor.putFloat("economyMonth", economyMonth);
        // Altitudes are doubles but are stored as floats, so they keep only about seven
        // significant digits; loadData widens them back.
        savedDataPrefsEditor.putFloat("altitudeDayMax", (float) altitudeDayMax);
        savedDataPrefsEditor.putFloat("altitudeDayMin", (float) altitudeDayMin);
        savedDataPrefsEditor.putFloat("altitudeTripMax",
                (float) altitudeTripMax);
        savedDataPrefsEditor.putFloat("altitudeTripMin",
                (float) altitudeTripMin);
        savedDataPrefsEditor.putFloat("altitudeAllMax", (float) altitudeAllMax);
        savedDataPrefsEditor.putFloat("altitudeAllMin", (float) altitudeAllMin);
        savedDataPrefsEditor.putFloat("altitudeWeekMax",
                (float) altitudeWeekMax);
        savedDataPrefsEditor.putFloat("altitudeWeekMin",
                (float) altitudeWeekMin);
        savedDataPrefsEditor.putFloat("altitudeMonthMax",
                (float) altitudeMonthMax);
        savedDataPrefsEditor.putFloat("altitudeMonthMin",
                (float) altitudeMonthMin);
        // -----------------------------------------------------------------
        savedDataPrefsEditor.putFloat("speedTomMax", speedTomMax);
        savedDataPrefsEditor.putFloat("speedTomAvg", speedTomAvg);
        savedDataPrefsEditor.putFloat("accelerationTomMax", accelerationTomMax);
        savedDataPrefsEditor.putFloat("breakingTomMax", breakingTomMax);
        savedDataPrefsEditor.putLong("durationTom", durationTom);
        savedDataPrefsEditor.putLong("durationRunTom", durationRunTom);
        savedDataPrefsEditor.putFloat("mileageTom", mileageTom);
        savedDataPrefsEditor.putFloat("economyTom", economyTom);
        savedDataPrefsEditor.putFloat("altitudeTomMax", (float) altitudeTomMax);
        savedDataPrefsEditor.putFloat("altitudeTomMin", (float) altitudeTomMin);
        savedDataPrefsEditor.putInt("dayOld", dayOld);
        savedDataPrefsEditor.putInt("weekOld", weekOld);
        savedDataPrefsEditor.putInt("monthOld", monthOld);
        savedDataPrefsEditor.putInt("indicatorOneLeft", indicatorOneLeft);
        savedDataPrefsEditor.putInt("indicatorTwoLeft", indicatorTwoLeft);
        savedDataPrefsEditor.putInt("indicatorTwoRight", indicatorTwoRight);
        savedDataPrefsEditor.putInt("indicatorThreeLeft", indicatorThreeLeft);
        savedDataPrefsEditor.putInt("indicatorThreeRight", indicatorThreeRight);
        savedDataPrefsEditor.commit();
    }

    /**
     * Restores what saveData wrote, with defaults that match the field initializers, including the
     * ±9999 altitude sentinels. onCreate calls it only when there is no saved instance state;
     * otherwise onRestoreInstanceState supplies the same values from the bundle.
     */
    private void loadData() {
        savedDataPrefs = getSharedPreferences("saveddata", MODE_PRIVATE);

        speedDayMax = savedDataPrefs.getFloat("speedDayMax", 0);
        speedDayAvg = savedDataPrefs.getFloat("speedDayAvg", 0);
        speedTripMax = savedDataPrefs.getFloat("speedTripMax", 0);
        speedTripAvg = savedDataPrefs.getFloat("speedTripAvg", 0);
        speedAllMax = savedDataPrefs.getFloat("speedAllMax", 0);
        speedAllAvg = savedDataPrefs.getFloat("speedAllAvg", 0);
        speedWeekMax = savedDataPrefs.getFloat("speedWeekMax", 0);
        speedWeekAvg = savedDataPrefs.getFloat("speedWeekAvg", 0);
        speedMonthMax = savedDataPrefs.getFloat("speedMonthMax", 0);
        speedMonthAvg = savedDataPrefs.getFloat("speedMonthAvg", 0);
        accelerationDayMax = savedDataPrefs.getFloat("accelerationDayMax", 0);
        accelerationTripMax = savedDataPrefs
                .getFloat("accelerationTripMax", 0);
        accelerationAllMax = savedDataPrefs.getFloat("accelerationAllMax", 0);
        accelerationWeekMax = savedDataPrefs
                .getFloat("accelerationWeekMax", 0);
        accelerationMonthMax = savedDataPrefs.getFloat("accelerationMonthMax",
                0);

        // Acceleration maxima stored as NaN or infinity are repaired in a cascade: day falls back
        // to 0, trip to day, week to trip, month to week and all to month. With day 3.2 and trip
        // NaN, trip becomes 3.2. The order of the checks matters, because each one uses the value
        // already repaired before it.
        if (Float.isNaN(accelerationDayMax)
                || Float.isInfinite(accelerationDayMax)) {
            accelerationDayMax = 0;
        }

        if (Float.isNaN(accelerationTripMax)
                || Float.isInfinite(accelerationTripMax)) {
            accelerationTripMax = accelerationDayMax;
        }

        if (Float.isNaN(accelerationWeekMax)
                || Float.isInfinite(accelerationWeekMax)) {
            accelerationWeekMax = accelerationTripMax;
        }

        if (Float.isNaN(accelerationMonthMax)
                || Float.isInfinite(accelerationMonthMax)) {
            accelerationMonthMax = accelerationWeekMax;
        }

        if (Float.isNaN(accelerationAllMax)
                || Float.isInfinite(accelerationAllMax)) {
            accelerationAllMax = accelerationMonthMax;
        }

        breakingDayMax = savedDataPrefs.getFloat("breakingDayMax", 0);
        breakingTripMax = savedDataPrefs.getFloat("breakingTripMax", 0);
        breakingAllMax = savedDataPrefs.getFloat("breakingAllMax", 0);
        breakingWeekMax = savedDataPrefs.getFloat("breakingWeekMax", 0);
        breakingMonthMax = savedDataPrefs.getFloat("breakingMonthMax", 0);


        // Braking maxima get the same cascade. The other statistics are loaded without such a
        // check.
        if (Float.isNaN(breakingDayMax) || Float.isInfinite(breakingDayMax)) {
            breakingDayMax = 0;
        }

        if (Float.isNaN(breakingTripMax) || Float.isInfinite(breakingTripMax)) {
            breakingTripMax = breakingDayMax;
        }

        if (Float.isNaN(breakingWeekMax) || Float.isInfinite(breakingWeekMax)) {
            breakingWeekMax = breakingTripMax;
        }

        if (Float.isNaN(breakingMonthMax) || Float.isInfinite(breakingMonthMax)) {
            breakingMonthMax = breakingWeekMax;
        }

        if (Float.isNaN(breakingAllMax) || Float.isInfinite(breakingAllMax)) {
            breakingAllMax = breakingMonthMax;
        }

        durationDay = savedDataPrefs.getLong("durationDay", 0);
        durationTrip = savedDataPrefs.getLong("durationTrip", 0);
        durationAll = savedDataPrefs.getLong("durationAll", 0);
        durationWeek = savedDataPrefs.getLong("durationWeek", 0);
        durationMonth = savedDataPrefs.getLong("durationMonth", 0);
        durationRunDay = savedDataPrefs.getLong("durationRunDay", 0);
        durationRunTrip = savedDataPrefs.getLong("durationRunTrip", 0);
        durationRunAll = savedDataPrefs.getLong("durationRunAll", 0);
        durationRunWeek = savedDataPrefs.getLong("durationRunWeek", 0);
        durationRunMonth = savedDataPrefs.getLong("durationRunMonth", 0);
        mileageDay = savedDataPrefs.getFloat("mileageDay", 0);
        mileageTrip = savedDataPrefs.getFloat("mileageTrip", 0);
        mileageAll = savedDataPrefs.getFloat("mileageAll", 0);
        mileageWeek = savedDataPrefs.getFloat("mileageWeek", 0);
        mileageMonth = savedDataPrefs.getFloat("mileageMonth", 0);
        economyDay = savedDataPrefs.getFloat("economyDay", 0);
        economyTrip = savedDataPrefs.getFloat("economyTrip", 0);
        economyAll = savedDataPrefs.getFloat("economyAll", 0);
        economyWeek = savedDataPrefs.getFloat("economyWeek", 0);
        economyMonth = savedDataPrefs.getFloat("economyMonth", 0);
        altitudeDayMax = savedDataPrefs.getFloat("altitudeDayMax", -9999);
        altitudeDayMin = savedDataPrefs.getFloat("altitudeDayMin", 9999);
        altitudeTripMax = savedDataPrefs.getFloat("altitudeTripMax", -9999);
        altitudeTripMin = savedDataPrefs.getFloat("altitudeTripMin", 9999);
        altitudeAllMax = savedDataPrefs.getFloat("altitudeAllMax", -9999);
        altitudeAllMin = savedDataPrefs.getFloat("altitudeAllMin", 9999);
        altitudeWeekMax = savedDataPrefs.getFloat("altitudeWeekMax", -9999);
        altitudeWeekMin = savedDataPrefs.getFloat("altitudeWeekMin", 9999);
        altitudeMonthMax = savedDataPrefs.getFloat("altitudeMonthMax", -9999);
        altitudeMonthMin = savedDataPrefs.getFloat("altitudeMonthMin", 9999);
        // Defaults 1, 1, 2, 1, 1 match the field initializers, so the right second panel starts on
        // today and the other cycling panels on now.
        indicatorOneLeft = savedDataPrefs.getInt("indicatorOneLeft", 1);
        indicatorTwoLeft = savedDataPrefs.getInt("indicatorTwoLeft", 1);
        indicatorTwoRight = savedDataPrefs.getInt("indicatorTwoRight", 2);
        indicatorThreeLeft = savedDataPrefs.getInt("indicatorThreeLeft", 1);
        indicatorThreeRight = savedDataPrefs.getInt("indicatorThreeRight", 1);
        // ---------------------------------------------------------------------
        speedTomMax = savedDataPrefs.getFloat("speedTomMax", 0);
        speedTomAvg = savedDataPrefs.getFloat("speedTomAvg", 0);
        accelerationTomMax = savedDataPrefs.getFloat("accelerationTomMax", 0);
        breakingTomMax = savedDataPrefs.getFloat("breakingTomMax", 0);
        durationTom = savedDataPrefs.getLong("durationTom", 0);
        durationRunTom = savedDataPrefs.getLong("durationRunTom", 0);
        mileageTom = savedDataPrefs.getFloat("mileageTom", 0);
        economyTom = savedDataPrefs.getFloat("economyTom", 0);
        altitudeTomMax = savedDataPrefs.getFloat("altitudeTomMax", -9999);
        altitudeTomMin = savedDataPrefs.getFloat("altitudeTomMin", 9999);
        speedNumber = savedDataPrefs.getInt("speednumber109", 0);
        dayOld = savedDataPrefs.getInt("dayOld", 0);
        weekOld = savedDataPrefs.getInt("weekOld", 0);
        monthOld = savedDataPrefs.getInt("monthOld", 0);


    }

    /**
     * The store is private to the app. maxVolume must already be set, because the stored
     * percentage is applied to it at the end.
     */
    private void loadOptions() {
        // Options
        optionsPrefs = getSharedPreferences("options", MODE_PRIVATE);
        // Reads each setting from the private "options" store, with a default for each.
        // saveOptions, the only writer to this store in this class, writes back only a subset, so
        // the other settings are only read here.
        daysOfUse = optionsPrefs.getInt("daysofuse109", 0);
        firstRun = optionsPrefs.getBoolean("firstrun109", true);
        voteCount = optionsPrefs.getInt("vote108", 0);
        votePeriod = optionsPrefs.getInt("vote_period109", 3);
        screenMode = optionsPrefs.getInt("screen", 0);
        orientationAuto = optionsPrefs.getBoolean("orientationauto", true);
        unitsMetric = optionsPrefs.getBoolean("units", true);
        alarmsOn = optionsPrefs.getBoolean("alarms", true);
        pointer = optionsPrefs.getInt("pointer", 0);
        speedLimit = optionsPrefs.getInt("limit", 180);
        speedoCity = optionsPrefs.getInt("speedometercity", 50);
        speedoRoad = optionsPrefs.getInt("speedometerroad", 80);
        speedoHighway = optionsPrefs.getInt("speedometerhighway", 120);
        screenOn = optionsPrefs.getBoolean("screenon", true);
        floatingSpeedOn = optionsPrefs.getBoolean("floatingspeed", false);
        floatSpeedX = optionsPrefs.getInt("floatspeedx", 10);
        floatSpeedY = optionsPrefs.getInt("floatspeedy", 100);
        showBuy = optionsPrefs.getInt("showbuy", 0);
        soundVolume = optionsPrefs.getInt("soundvolume", 80);
        ecoScaleColor = optionsPrefs.getBoolean("ecoscalecolor", true);
        // soundVolume is a percentage of the stream maximum, converted to a volume step and
        // truncated.
        applyStreamVolume((int) (maxVolume / 100.0F * soundVolume));
        // OPENED PREF
        opened = optionsPrefs.getBoolean("opened", false);
    }

    /**
     * Writes the usage counters, the first-run, opened and vote state, the overlay position, the
     * scale colour and "showbuy" back to "options" with a synchronous commit. onStop and onDestroy
     * call it together with saveData.
     */
    private void saveOptions() {
        // Options
        optionsPrefs = getSharedPreferences("options", MODE_PRIVATE);
        SharedPreferences.Editor optionsPrefsEditor = optionsPrefs.edit();
        optionsPrefsEditor.putBoolean("firstrun109", firstRun);
        optionsPrefsEditor.putBoolean("opened", opened);
        optionsPrefsEditor.putInt("vote108", voteCount);
        optionsPrefsEditor.putInt("vote_period109", votePeriod);
        optionsPrefsEditor.putInt("floatspeedx", floatSpeedX);
        optionsPrefsEditor.putInt("floatspeedy", floatSpeedY);
        optionsPrefsEditor.putBoolean("ecoscalecolor", ecoScaleColor);
        optionsPrefsEditor.putInt("showbuy", showBuy);

        optionsPrefsEditor.putInt("daysofuse109", daysOfUse);

        optionsPrefsEditor.commit();
    }

    // ----------------------------------------------------------------------------------------------
    // END USER FUNCTIONS AREAS
    // ----------------------------------------------------------------------------------------------

    // ----------------------------------------------------------------------------------------------
    // START VIEW-BINDING FUNCTION
    // ----------------------------------------------------------------------------------------------
    protected void bindViews() {
        // Finds each view of the current layout, stores it in the static fields and sizes it from
        // longSide and sideWidth, so onCreate must compute those and call setContentView first.
        // With longSide 1920 the speedometer is 801 px square, the GPS indicator 76 px and the
        // waiting indicator 288 px.
        frameLayout = (FrameLayout) findViewById(R.id.FL);
        llMainHorizontal = (LinearLayout) findViewById(R.id.LLMainHorizontal);
        llLeftPanel = (LinearLayout) findViewById(R.id.LLLeftPanel);
        llRightPanel = (LinearLayout) findViewById(R.id.LLRightPanel);
        rlMenu = (RelativeLayout) findViewById(R.id.RLMenu);
        rlMain = (RelativeLayout) findViewById(R.id.RLMain);
        rlPanel2 = (RelativeLayout) findViewById(R.id.RLPanel2);
        rlSpeedometer = (RelativeLayout) findViewById(R.id.RLSpeedometer);
        // The speedometer container is sideWidth tall in both orientations, and sideWidth wide as
        // well in landscape.
        rlSpeedometer.getLayoutParams().height = sideWidth;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlSpeedometer.getLayoutParams().width = sideWidth;
        }
        speedometerView = (Speedometer) findViewById(R.id.speedometer);
        speedometerView.getLayoutParams().height = (int) (longSide * 0.4175);
        speedometerView.getLayoutParams().width = (int) (longSide * 0.4175);
        gpsIndicatorView = (GpsIndicator) findViewById(R.id.gpsIndicator);
        gpsIndicatorView.getLayoutParams().height = (int) (longSide * 0.04);
        gpsIndicatorView.getLayoutParams().width = (int) (longSide * 0.04);
        compassView = (Compass) findViewById(R.id.compass);
        tvCompass = (TextView) findViewById(R.id.tvCompass);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        tvUnits = (TextView) findViewById(R.id.tvUnits);
        tvEconomyLabel = (TextView) findViewById(R.id.tvEconomyLabel);
        tvEconomy = (TextView) findViewById(R.id.tvEconomy);
        tvAltitudeLabel = (TextView) findViewById(R.id.tvAltitudeLabel);
        tvAltitude = (TextView) findViewById(R.id.tvAltitude);
        tvPeriodLeft = (TextView) findViewById(R.id.tvPeriodLeft);
        tvPeriod3Left = (TextView) findViewById(R.id.tvPeriod3Left);
        tvMileageLeft = (TextView) findViewById(R.id.tvMileageLeft);
        tvDurationLeft = (TextView) findViewById(R.id.tvDurationLeft);
        tvPeriodRight = (TextView) findViewById(R.id.tvPeriodRight);
        tvPeriod3Right = (TextView) findViewById(R.id.tvPeriod3Right);
        tvMileageRight = (TextView) findViewById(R.id.tvMileageRight);
        tvDurationRight = (TextView) findViewById(R.id.tvDurationRight);
        tvAverageLabel = (TextView) findViewById(R.id.tvAverageLabel);
        tvAverage = (TextView) findViewById(R.id.tvAverage);
        tvMaxLabel = (TextView) findViewById(R.id.tvMaxLabel);
        tvMax = (TextView) findViewById(R.id.tvMax);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvUnit1Left = (TextView) findViewById(R.id.tvUnit1Left);
        tvUnit2Left = (TextView) findViewById(R.id.tvUnit2Left);
        tvUnit2Right = (TextView) findViewById(R.id.tvUnit2Right);
        tvUnit3Left = (TextView) findViewById(R.id.tvUnit3Left);
        tvUnit3Right = (TextView) findViewById(R.id.tvUnit3Right);
        tvGpsWait = (TextView) findViewById(R.id.tvGpsWait);
        altitudeIcon = (ImageView) findViewById(R.id.ivAltitude);
        ivBtnChart = (ImageView) findViewById(R.id.ivBtnChart);
        ivBtnReset = (ImageView) findViewById(R.id.ivBtnReset);
        ivBtnSettings = (ImageView) findViewById(R.id.ivBtnSettings);
        ivBtnHud = (ImageView) findViewById(R.id.ivBtnHud);
        ivBtnGraph = (ImageView) findViewById(R.id.ivBtnGraph);
        llPanel1Left = (LinearLayout) findViewById(R.id.LLPanel1Left);
        llPanel2Left = (LinearLayout) findViewById(R.id.LLPanel2Left);
        llPanel2Right = (LinearLayout) findViewById(R.id.LLPanel2Right);
        llPanel3Left = (LinearLayout) findViewById(R.id.LLPanel3Left);
        llPanel3Right = (LinearLayout) findViewById(R.id.LLPanel3Right);
        gpsWaitView = (GpsWait) findViewById(R.id.gpsWait);
        gpsWaitView.getLayoutParams().height = (int) (longSide * 0.15);
        gpsWaitView.getLayoutParams().width = (int) (longSide * 0.15);

        // Compass position
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (longSide * 0.1675), (int) (longSide * 0.04125));
        // The compass is centred horizontally, with its size and top margin scaled from longSide.
        // The new LayoutParams replace whatever the layout declared.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = (int) (longSide * 0.075);
        compassView.setLayoutParams(params);

        tvCompass.setPadding(0, 0, 0, (int) (longSide * 0.05));
        // ---Override fonts for all widgets
        typeface = Typeface.createFromAsset(this.getAssets(), "new.otf");

        // Each text view gets the typeface loaded from the "new.otf" asset and a pixel text size
        // from longSide. COMPLEX_UNIT_PX sizes are not scaled by the user's font setting, so the
        // text keeps its proportion to the screen.
        tvCompass.setTypeface(typeface);
        tvCompass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.032));

        tvSpeed.setTypeface(typeface);
        tvSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.108));
        tvSpeed.setPadding(0, 0, 0, (int) (longSide * 0.0375));

        tvUnits.setTypeface(typeface);
        tvUnits.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.04));
        tvUnits.setPadding(0, (int) (longSide * 0.09375), 0, 0);

        tvEconomyLabel.setTypeface(typeface);
        tvEconomyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvEconomyLabel.setPadding(0, (int) (longSide * 0.20625), 0, 0);

        tvEconomy.setTypeface(typeface);
        tvEconomy.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.032));
        tvEconomy.setPadding(0, (int) (longSide * 0.2725), 0, 0);

        tvGpsWait.setTypeface(typeface);

        tvAltitudeLabel.setTypeface(typeface);
        tvAltitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvAltitudeLabel.setPadding(0, 0, 0, (int) (longSide * 0.015));
        tvAltitude.setTypeface(typeface);
        tvAltitude.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.04));
        tvAltitude.setPadding((int) (longSide * 0.015), 0, (int) (longSide * 0.01), 0);

        tvPeriodLeft.setTypeface(typeface);
        tvPeriod3Left.setTypeface(typeface);
        tvMileageLeft.setTypeface(typeface);
        tvDurationLeft.setTypeface(typeface);
        tvPeriodLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvPeriod3Left.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvMileageLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.04));
        tvMileageLeft.setPadding(0, 0, (int) (longSide * 0.01), 0);

        tvDurationLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));

        tvPeriodLeft.setPadding(0, 0, 0, (int) (longSide * 0.01));
        tvPeriod3Left.setPadding(0, (int) (longSide * 0.01), 0, 0);
        tvDurationLeft.setPadding(0, (int) (longSide * 0.01), 0, 0);

        tvPeriodRight.setTypeface(typeface);
        tvPeriod3Right.setTypeface(typeface);
        tvMileageRight.setTypeface(typeface);
        tvDurationRight.setTypeface(typeface);
        tvPeriodRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvPeriod3Right.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvMileageRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.04));
        tvMileageRight.setPadding(0, 0, (int) (longSide * 0.01), 0);
        tvDurationRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvPeriodRight.setPadding(0, 0, 0, (int) (longSide * 0.01));
        tvPeriod3Right.setPadding(0, (int) (longSide * 0.01), 0, 0);
        tvDurationRight.setPadding(0, (int) (longSide * 0.01), 0, 0);

        tvAverageLabel.setTypeface(typeface);
        tvAverage.setTypeface(typeface);
        tvMaxLabel.setTypeface(typeface);
        tvMax.setTypeface(typeface);
        tvAverageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvAverage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.04));
        tvAverage.setPadding(0, 0, (int) (longSide * 0.01), 0);
        tvMaxLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvMax.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.04));
        tvMax.setPadding(0, 0, (int) (longSide * 0.01), 0);
        tvAverageLabel.setPadding(0, 0, 0, (int) (longSide * 0.01));
        tvMaxLabel.setPadding(0, 0, 0, (int) (longSide * 0.01));
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.032));
        tvTime.setHeight((int) (longSide * 0.04));

        tvUnit1Left.setTypeface(typeface);
        tvUnit2Left.setTypeface(typeface);
        tvUnit2Right.setTypeface(typeface);
        tvUnit3Left.setTypeface(typeface);
        tvUnit3Right.setTypeface(typeface);
        tvUnit1Left.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvUnit1Left.setPadding(0, (int) (longSide * 0.011), 0, 0);
        tvUnit2Left.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvUnit2Left.setPadding(0, (int) (longSide * 0.011), 0, 0);
        tvUnit2Right.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvUnit2Right.setPadding(0, (int) (longSide * 0.011), 0, 0);
        tvUnit3Left.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvUnit3Left.setPadding(0, (int) (longSide * 0.011), 0, 0);
        tvUnit3Right.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (longSide * 0.024));
        tvUnit3Right.setPadding(0, (int) (longSide * 0.011), 0, 0);

        altitudeIcon.getLayoutParams().height = (int) (longSide * 0.0225);
        altitudeIcon.getLayoutParams().width = (int) (longSide * 0.05);


        // adjust panel sizes
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // With the graph open in landscape, both panels are removed and added again, which
            // moves them to the end of the row in left, right order. hideGraph puts the
            // speedometer back between them.
            if (graphShown) {
                llMainHorizontal.removeView(llLeftPanel);
                llMainHorizontal.removeView(llRightPanel);
                llMainHorizontal.addView(llLeftPanel);
                llMainHorizontal.addView(llRightPanel);
            }
            // The fragment container FL gets a left padding equal to sideWidth and a top padding
            // of 21% of longSide in landscape, and a top padding of 61.2% in portrait. The bottom
            // padding is 8.4% in both. onRestoreInstanceState repeats the same padding.
            frameLayout.setPadding((int) (longSide * 0.46), (int) (longSide * 0.21), 0, (int) (longSide * 0.084));
        } else {
            frameLayout.setPadding(0, (int) (longSide * 0.612), 0, (int) (longSide * 0.084));
        }
    }

    // ----------------------------------------------------------------------------------------------
    // END VIEWS-BINDING FUNCTION
    // ----------------------------------------------------------------------------------------------

    // ----------------------------------------------------------------------------------------------
    // START DIALOG-SHOWING FUNCTION
    // ----------------------------------------------------------------------------------------------


    public void showMainDialog(int index) {
        // Shows a full-screen translucent dialog of one of the three kinds, filling the shared
        // title, text and button fields from the dialog_main layout. An index other than the three
        // keeps the layout's own texts. Both buttons share one DialogButtonListener that receives
        // the index. setCancelable lets back dismiss the dialog without either button.
        dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_main);
        tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogText = (TextView) dialog.findViewById(R.id.tvDialogText);
        btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        // Each branch sets the content again and finds the views again, so the fields point into
        // the content view just set.
        if (index == dialogResetCounter) {
            dialog.setContentView(R.layout.dialog_main);
            tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            tvDialogText = (TextView) dialog.findViewById(R.id.tvDialogText);
            btnYes = (Button) dialog.findViewById(R.id.btnYes);
            btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            tvDialogTitle.setText(getString(R.string.reset_counter));
            tvDialogText.setText(getString(R.string.reset_counter_confirm));
            tvDialogText.setGravity(Gravity.CENTER_HORIZONTAL);
            btnYes.setText(R.string.yes);
            btnCancel.setText(R.string.cancel);
        }
        if (index == dialogGpsDisabled) {
            dialog.setContentView(R.layout.dialog_main);
            tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            tvDialogText = (TextView) dialog.findViewById(R.id.tvDialogText);
            btnYes = (Button) dialog.findViewById(R.id.btnYes);
            btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            tvDialogTitle.setText(getString(R.string.gps_disabled_title));
            tvDialogText.setText(getString(R.string.gps_disabled_confirm));
            tvDialogText.setGravity(Gravity.CENTER_HORIZONTAL);
            btnYes.setText(R.string.yes);
            btnCancel.setText(R.string.cancel);
        }
        if (index == dialogEula) {
            dialog.setContentView(R.layout.dialog_main);
            tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            tvDialogText = (TextView) dialog.findViewById(R.id.tvDialogText);
            btnYes = (Button) dialog.findViewById(R.id.btnYes);
            btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            tvDialogTitle.setText(getString(R.string.d_eula));
            // The EULA text comes from readEula and is left-aligned. The buttons read agree and
            // exit instead of yes and cancel.
            tvDialogText.setText(ActivityMain.
                    readEula(ActivityMain.appContext, R.raw.eula));
            tvDialogText.setGravity(Gravity.LEFT);
            btnYes.setText(R.string.d_agree);
            btnCancel.setText(R.string.d_exit);
        }
        DialogButtonListener dl = new DialogButtonListener(this, index);
        btnYes.setOnClickListener(dl);
        btnCancel.setOnClickListener(dl);
        dialog.show();
    }


    /**
     * Opens the graph by replacing the content of the FL container with graphFragment, using slide
     * animations. In landscape the panels are first moved to the end of the row, the same
     * arrangement bindViews uses while the graph is shown. graphShown is not changed here.
     */
    void showGraph() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llMainHorizontal.removeView(llLeftPanel);
            llMainHorizontal.removeView(llRightPanel);
            llMainHorizontal.addView(llLeftPanel);
            llMainHorizontal.addView(llRightPanel);
        }
        ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slideleft, R.anim.slideright);
        ft.replace(R.id.FL, graphFragment);
        ft.commit();
    }

    /**
     * Sets the music stream to an absolute level with flags 0, so no volume UI or sound appears.
     * onDestroy uses it to restore savedVolume.
     */
    void setStreamVolumeLevel(int volumeLevel) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
    }

    /**
     * graphShown is cleared before the fragment is removed, so addHistorySample stops pushing data
     * to the graph. In landscape all three row children are removed and added again as left panel,
     * speedometer, right panel, which restores the dashboard order.
     */
    void hideGraph() {
        graphShown = false;
        ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slideleft, R.anim.slideright);
        ft.remove(graphFragment);
        ft.commit();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llMainHorizontal.removeView(rlSpeedometer);
            llMainHorizontal.removeView(llLeftPanel);
            llMainHorizontal.removeView(llRightPanel);
            llMainHorizontal.addView(llLeftPanel);
            llMainHorizontal.addView(rlSpeedometer);
            llMainHorizontal.addView(llRightPanel);
        }
    }

    /**
     * Makes the same call as setStreamVolumeLevel. loadOptions and onResume use it to apply
     * soundVolume as a share of maxVolume.
     */
    void applyStreamVolume(int volumeLevel) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
    }

    /**
     * The number of volume steps of the music stream, which soundVolume percentages are applied
     * to.
     */
    int getMaxVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The current music level, which onCreate keeps as savedVolume.
     */
    int getCurrentVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    // END DIALOG-SHOWING FUNCTION
    // ----------------------------------------------------------------------------------------------
    // START ==========ACTIVITY LIFECYCLE BLOCK==========
    // ----------------------------------------------------------------------------------------------
    // START onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RGBA_8888 gives the window full 8-bit colour channels.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        displayMetrics = this.getResources().getDisplayMetrics();
        // appContext must be this activity before any static helper runs. applyOrientation casts
        // it to Activity, and readDeviceRotation and showMainDialog also use it.
        appContext = this;

        userSettings = Appodeal.getUserSettings(this);
        userSettings.setGender(UserSettings.Gender.MALE);
        userSettings.setInterests("mobile, technologies, movies, TV, video, games, sport");

        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 5);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        magnetSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The sensor arrays are allocated before the listener is created and before onResume
        // registers it, so sensor events and readDeviceRotation find them ready.
        gravityValues = new float[3];
        magneticValues = new float[3];
        rotationMatrix = new float[9];
        remappedMatrix = new float[9];

        sensorListener = new SensorListener(this);


        // ---Volume

        maxVolume = getMaxVolume();
        // The current volume is saved before loadOptions applies the configured one, so onDestroy
        // can restore the level that was set before.
        savedVolume = getCurrentVolume();
        loadOptions();
        // shortSide and longSide do not depend on the orientation: on a 1080 x 1920 screen
        // longSide is 1920 either way.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            shortSide = displayMetrics.heightPixels;
            longSide = displayMetrics.widthPixels;
        } else {
            shortSide = displayMetrics.widthPixels;
            longSide = displayMetrics.heightPixels;
        }
        // The flag is only added here. onResume adds or clears it again from screenOn.
        if (screenOn) {
            ActivityMain.this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        sideWidth = (int) (longSide * 0.46);

        // New arrays are filled with zeros; historyCount and mergeIndex are not reset here.
        speedHistory = new int[60];
        ecoHistory = new int[60];
        for (int i = 0; i < 60; i++) {
            speedHistory[i] = 0;
            ecoHistory[i] = 0;
        }

        // On recreation the fragment manager returns the graph fragment that onSaveInstanceState
        // stored. It is stored only while the graph is shown; otherwise getFragment returns null.
        if (savedInstanceState != null) {
            graphFragment = (GraphFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState,
                    GraphFragment.class.getName());
        }
        // graphFragment is static, so a fragment left by an earlier instance is kept as well. A
        // new one is created, and graphShown cleared, only when none exists.
        if (graphFragment == null) {
            graphShown = false;
            graphFragment = new GraphFragment();
        }
        // setContentView must come before bindViews, whose findViewById calls would otherwise
        // return null.
        setContentView(R.layout.activity_main);
        // window animation style
        getWindow().getAttributes().windowAnimations = R.style.main_scale;
        // ---Bind views
        bindViews();
        // ---Toast settings
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(
                R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        toastText = (TextView) layout.findViewById(R.id.toast_text);
        toastText.setTypeface(typeface);
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        // Statistics are loaded only on a fresh start. On recreation, onRestoreInstanceState runs
        // after onCreate and restores them from the bundle.
        if (savedInstanceState == null) {
            loadData();
        }
        // Labels and values are drawn once here, so the screen is filled before the first tick or
        // GPS update.
        refreshLabels();
        refreshDisplay();
        // ---Bind Google Analytics TRACKER
        analytics = GoogleAnalytics.getInstance(ActivityMain.this);
        // Analytics hits are sent in batches every 600 seconds, and the tracker reports exceptions
        // and screen views automatically.
        analytics.setLocalDispatchPeriod(600);
        tracker = analytics.newTracker("YOUR_ANALYTICS_TRACKING_ID");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // The activity is the touch listener of the five buttons and five panels, all handled in
        // onTouch.
        ivBtnChart.setOnTouchListener(this);
        ivBtnReset.setOnTouchListener(this);
        ivBtnSettings.setOnTouchListener(this);
        ivBtnHud.setOnTouchListener(this);
        ivBtnGraph.setOnTouchListener(this);

        llPanel1Left.setOnTouchListener(this);
        llPanel2Left.setOnTouchListener(this);
        llPanel2Right.setOnTouchListener(this);
        llPanel3Left.setOnTouchListener(this);
        llPanel3Right.setOnTouchListener(this);

        // With automatic orientation, a ScreenLockHandler takes touches on the main layout on SDK
        // levels above FROYO. Otherwise the orientation is locked here in the same way as
        // applyOrientation.
        if (orientationAuto) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                rlMain.setOnTouchListener(new ScreenLockHandler(this, appContext));
            }
        } else if (screenMode == 1) { // Case 1 is landscape
            ((Activity) appContext).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((Activity) appContext).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        uiHandler = new UpdateHandler(this);
        updateThread.start();
        // -------------------------
        // -----Location service-----
        // -------------------------
        serviceIntent = new Intent(ActivityMain.this, GpsService.class);
        serviceConnection = new ActivityServiceConnection(this);
        // The service is started before binding because bindService is called with flags 0,
        // without BIND_AUTO_CREATE, and would not create the service itself. Because startService
        // was used, the service also keeps running apart from the binding.
        if (!GpsService.isRunning()) {
            startService(serviceIntent);
            Log.d("EcoDrive", "isRunning = false");
        } else {
            Log.d("EcoDrive", "isRunning = true");
        }
        bindService(serviceIntent, serviceConnection, 0);
        // ------------------------------
        // floating speed service
        floatIntent = new Intent(this, FloatService.class);
        // ------------------------------
        // ---Data require for service
        GpsService.thresholdLow = speedoCity;
        // The speed thresholds, alert switch and unit system are copied into GpsService statics,
        // and applyUnits then sets its unit scales, so the service uses the same units as the
        // display.
        GpsService.thresholdMid = speedoRoad;
        GpsService.thresholdHigh = speedoHighway;
        GpsService.alertsEnabled = alarmsOn;
        GpsService.unitsMetric = unitsMetric;
        ActivityMain.applyUnits(); // Coefficients depending of set units
        dataReceiver = new GpsStateReceiver(this);
        IntentFilter filter = new IntentFilter("com.ixrotor.ecodrivefree");
        this.registerReceiver(dataReceiver, filter);
        // ---------------------------------------------------
        // show the EULA dialog on first launch
        // ---------------------------------------------------
        if (firstRun) {
            // firstRun is read from options, so the EULA dialog appears on every launch until
            // firstRun is false when saveOptions stores it.
            showMainDialog(dialogEula);
        }
    }

    // END onCreate
    // ----------------------------------------------------------------------------------------------

    // START OnDestroy
    @Override
    protected void onDestroy() {
        // Options and statistics are written first, while the fields still hold their final
        // values.
        saveOptions();
        saveData();

        // The music volume goes back to the level captured in onCreate.
        setStreamVolumeLevel(savedVolume);
        // Stopping the overlay service is wrapped so that an exception from it cannot stop the
        // teardown.
        try {
            stopService(floatIntent);
        } catch (Exception exc) {
        }
        // Pending handler work and the ticker thread are cancelled before the receiver and the
        // service go away. interrupt only signals the thread, which has to notice the signal to
        // stop.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
        Log.d("EcoDrive", "Activity DESTROYED");
        graphShown = false;
        // Unregistering and unbinding pair with registerReceiver and bindService in onCreate.
        // After that the running flag is cleared and the service stopped, because it was started
        // with startService and unbinding alone would not end it.
        unregisterReceiver(dataReceiver);
        unbindService(serviceConnection);
        GpsService.running = false;
        stopService(serviceIntent);
        super.onDestroy();
    }

    // END OnDestroy

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // onPause
    // //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the listener from both sensors at once; onResume registers them again.
        sensorManager.unregisterListener(sensorListener);
    }

    // ----------------------------------------------------------------------------------------------

    // START OnRestoreInstanceState
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On recreation this runs after onStart, so the views bound in onCreate already exist. The
        // graph flag is read first because the landscape panel order and the container padding
        // depend on it, and both are then set up again as in bindViews.
        super.onRestoreInstanceState(savedInstanceState);
        graphShown = savedInstanceState.getBoolean("graphcreated", false);
        Log.d("EcoDrive", "onRestoreInstanceStete - graphCreated:" + graphShown);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (graphShown) {
                llMainHorizontal.removeView(llLeftPanel);
                llMainHorizontal.removeView(llRightPanel);
                llMainHorizontal.addView(llLeftPanel);
                llMainHorizontal.addView(llRightPanel);
            }
            frameLayout.setPadding((int) (longSide * 0.46), (int) (longSide * 0.21), 0, (int) (longSide * 0.084));
        } else {
            frameLayout.setPadding(0, (int) (longSide * 0.612), 0, (int) (longSide * 0.084));
        }


        // The remaining values use the keys written by onSaveInstanceState, with the same defaults
        // as loadData.
        firstRun = savedInstanceState.getBoolean("firstrun", true);

        // In the bundle the vote count uses the key "vote109", matching onSaveInstanceState, while
        // the options store uses "vote108"; each store is read and written with its own key.
        voteCount = savedInstanceState.getInt("vote109", 0);
        votePeriod = savedInstanceState.getInt("vote_period109", 3);
        speedDayMax = savedInstanceState.getFloat("speedDayMax", 0);
        speedDayAvg = savedInstanceState.getFloat("speedDayAvg", 0);
        speedTripMax = savedInstanceState.getFloat("speedTripMax", 0);
        speedTripAvg = savedInstanceState.getFloat("speedTripAvg", 0);
        speedAllMax = savedInstanceState.getFloat("speedAllMax", 0);
        speedAllAvg = savedInstanceState.getFloat("speedAllAvg", 0);
        speedWeekMax = savedInstanceState.getFloat("speedWeekMax", 0);
        speedWeekAvg = savedInstanceState.getFloat("speedWeekAvg", 0);
        speedMonthMax = savedInstanceState.getFloat("speedMonthMax", 0);
        speedMonthAvg = savedInstanceState.getFloat("speedMonthAvg", 0);
        accelerationDayMax = savedInstanceState.getFloat(
                "accelerationDayMax", 0);
        accelerationTripMax = savedInstanceState.getFloat(
                "accelerationTripMax", 0);
        accelerationAllMax = savedInstanceState.getFloat("accelerationAllMax",
                0);
        accelerationWeekMax = savedInstanceState.getFloat(
                "accelerationWeekMax", 0);
        accelerationMonthMax = savedInstanceState.getFloat(
                "accelerationMonthMax", 0);

        breakingDayMax = savedInstanceState
                .getFloat("breakingDayMax", 0);
        breakingTripMax = savedInstanceState.getFloat("breakingTripMax",
                0);
        breakingAllMax = savedInstanceState
                .getFloat("breakingAllMax", 0);
        breakingWeekMax = savedInstanceState
                .getFloat("breakingWeekMax", 0);
        breakingMonthMax = savedInstanceState.getFloat(
                "breakingMonthMax", 0);

        durationDay = savedInstanceState.getLong("durationDay", 0);
        durationTrip = savedInstanceState.getLong("durationTrip", 0);
        durationAll = savedInstanceState.getLong("durationAll", 0);
        durationWeek = savedInstanceState.getLong("durationWeek", 0);
        durationMonth = savedInstanceState.getLong("durationMonth", 0);
        durationRunDay = savedInstanceState.getLong("durationRunDay", 0);
        durationRunTrip = savedInstanceState.getLong("durationRunTrip", 0);
        durationRunAll = savedInstanceState.getLong("durationRunAll", 0);
        durationRunWeek = savedInstanceState.getLong("durationRunWeek", 0);
        durationRunMonth = savedInstanceState.getLong("durationRunMonth", 0);
        mileageDay = savedInstanceState.getFloat("mileageDay", 0);
        mileageTrip = savedInstanceState.getFloat("mileageTrip", 0);
        mileageAll = savedInstanceState.getFloat("mileageAll", 0);
        mileageWeek = savedInstanceState.getFloat("mileageWeek", 0);
        mileageMonth = savedInstanceState.getFloat("mileageMonth", 0);
        economyDay = savedInstanceState.getFloat("economyDay", 0);
        economyTrip = savedInstanceState.getFloat("economyTrip", 0);
        economyAll = savedInstanceState.getFloat("economyAll", 0);
        economyWeek = savedInstanceState.getFloat("economyWeek", 0);
        economyMonth = savedInstanceState.getFloat("economyMonth", 0);
        altitudeDayMax = savedInstanceState.getFloat("altitudeDayMax", -9999);
        altitudeDayMin = savedInstanceState.getFloat("altitudeDayMin", 9999);
        altitudeTripMax = savedInstanceState.getFloat("altitudeTripMax", -9999);
        altitudeTripMin = savedInstanceState.getFloat("altitudeTripMin", 9999);
        altitudeAllMax = savedInstanceState.getFloat("altitudeAllMax", -9999);
        altitudeAllMin = savedInstanceState.getFloat("altitudeAllMin", 9999);
        altitudeWeekMax = savedInstanceState.getFloat("altitudeWeekMax", -9999);
        altitudeWeekMin = savedInstanceState.getFloat("altitudeWeekMin", 9999);
        altitudeMonthMax = savedInstanceState.getFloat("altitudeMonthMax", -9999);
        altitudeMonthMin = savedInstanceState.getFloat("altitudeMonthMin", 9999);
        indicatorOneLeft = savedInstanceState.getInt("indicatorOneLeft", 1);
        indicatorTwoLeft = savedInstanceState.getInt("indicatorTwoLeft", 1);
        indicatorTwoRight = savedInstanceState.getInt("indicatorTwoRight", 2);
        indicatorThreeLeft = savedInstanceState.getInt("indicatorThreeLeft", 1);
        indicatorThreeRight = savedInstanceState.getInt("indicatorThreeRight", 1);
        // ---------------------------------------------------------
        speedTomMax = savedInstanceState.getFloat("speedTomMax", 0);
        speedTomAvg = savedInstanceState.getFloat("speedTomAvg", 0);
        accelerationTomMax = savedInstanceState.getFloat("accelerationTomMax", 0);
        breakingTomMax = savedInstanceState.getFloat("breakingTomMax", 0);
        durationTom = savedInstanceState.getLong("durationTom", 0);
        durationRunTom = savedInstanceState.getLong("durationRunTom", 0);
        mileageTom = savedInstanceState.getFloat("mileageTom", 0);
        economyTom = savedInstanceState.getFloat("economyTom", 0);
        altitudeTomMax = savedInstanceState.getFloat("altitudeTomMax", -9999);
        altitudeTomMin = savedInstanceState.getFloat("altitudeTomMin", 9999);
        speedNumber = savedInstanceState.getInt("speednumber109", 0);
        dayOld = savedInstanceState.getInt("dayOld", 0);
        weekOld = savedInstanceState.getInt("weekOld", 0);
        monthOld = savedInstanceState.getInt("monthOld", 0);
    }

    // END OnRestoreInstanceState

    // ----------------------------------------------------------------------------------------------

    // START OnResume
    @Override
    protected void onResume() {
        // Both sensors report to the same listener at the normal rate; onPause unregisters it.
        sensorManager.registerListener(sensorListener, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorListener, magnetSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Float division gives the volume step: with 15 steps, 15 / 100 is 0.15, times 80 percent
        // is 12.0, truncated to 12.
        applyStreamVolume((int) ((float) maxVolume / 100 * soundVolume));

        // Each resume marks the overlay inactive and stops its service, and onStop starts it
        // again, so the overlay runs only while this activity is stopped.
        try {
            floatServiceActive = false;
            stopService(floatIntent);
        } catch (Exception exc) {

        }
        // The keep-screen-on flag follows screenOn on each resume, so a change of that option
        // takes effect on return.
        if (screenOn) {
            ActivityMain.this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else
            ActivityMain.this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // applyUnits and refreshLabels bring the unit factors and captions in line with
        // unitsMetric on each resume.
        ActivityMain.applyUnits();
        refreshLabels();
        super.onResume();
    }

    // End OnResume
    // ----------------------------------------------------------------------------------------------

    // START OnSaveInstanceState
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The graph fragment goes into the bundle only while it is shown. onCreate reads it back
        // under the same key, the class name.
        super.onSaveInstanceState(outState);
        if (graphShown) {
            getSupportFragmentManager().putFragment(outState,
                    GraphFragment.class.getName(),
                    graphFragment);
        }
        // These keys mirror those read in onRestoreInstanceState. A key renamed on one side only
        // silently falls back to its default on restore.
        outState.putBoolean("graphcreated", graphShown);
        outState.putBoolean("firstrun", firstRun);
        outState.putInt("vote109", voteCount);
        outState.putInt("vote_period109", votePeriod);
        outState.putFloat("speedDayMax", speedDayMax);
        outState.putFloat("speedDayAvg", speedDayAvg);
        outState.putFloat("speedTripMax", speedTripMax);
        outState.putFloat("speedTripAvg", speedTripAvg);
        outState.putFloat("speedAllMax", speedAllMax);
        outState.putFloat("speedAllAvg", speedAllAvg);
        outState.putFloat("speedWeekMax", speedWeekMax);
        outState.putFloat("speedWeekAvg", speedWeekAvg);
        outState.putFloat("speedMonthMax", speedMonthMax);
        outState.putFloat("speedMonthAvg", speedMonthAvg);
        outState.putInt("speednumber109", speedNumber);
        outState.putFloat("accelerationDayMax", accelerationDayMax);
        outState.putFloat("accelerationTripMax", accelerationTripMax);
        outState.putFloat("accelerationAllMax", accelerationAllMax);
        outState.putFloat("accelerationWeekMax", accelerationWeekMax);
        outState.putFloat("accelerationMonthMax", accelerationMonthMax);
        outState.putFloat("breakingDayMax", breakingDayMax);
        outState.putFloat("breakingTripMax", breakingTripMax);
        outState.putFloat("breakingAllMax", breakingAllMax);
        outState.putFloat("breakingWeekMax", breakingWeekMax);
        outState.putFloat("breakingMonthMax", breakingMonthMax);
        outState.putLong("durationDay", durationDay);
        outState.putLong("durationTrip", durationTrip);
        outState.putLong("durationAll", durationAll);
        outState.putLong("durationWeek", durationWeek);
        outState.putLong("durationMonth", durationMonth);
        outState.putLong("durationRunDay", durationRunDay);
        outState.putLong("durationRunTrip", durationRunTrip);
        outState.putLong("durationRunAll", durationRunAll);
        outState.putLong("durationRunWeek", durationRunWeek);
        outState.putLong("durationRunMonth", durationRunMonth);
        outState.putFloat("mileageDay", mileageDay);
        outState.putFloat("mileageTrip", mileageTrip);
        outState.putFloat("mileageAll", mileageAll);
        outState.putFloat("mileageWeek", mileageWeek);
        outState.putFloat("mileageMonth", mileageMonth);
        outState.putFloat("economyDay", economyDay);
        outState.putFloat("economyTrip", economyTrip);
        outState.putFloat("economyAll", economyAll);
        outState.putFloat("economyWeek", economyWeek);
        outState.putFloat("economyMonth", economyMonth);
        outState.putFloat("altitudeDayMax", (float) altitudeDayMax);
        outState.putFloat("altitudeDayMin", (float) altitudeDayMin);
        outState.putFloat("altitudeTripMax", (float) altitudeTripMax);
        outState.putFloat("altitudeTripMin", (float) altitudeTripMin);
        outState.putFloat("altitudeAllMax", (float) altitudeAllMax);
        outState.putFloat("altitudeAllMin", (float) altitudeAllMin);
        outState.putFloat("altitudeWeekMax", (float) altitudeWeekMax);
        outState.putFloat("altitudeWeekMin", (float) altitudeWeekMin);
        outState.putFloat("altitudeMonthMax", (float) altitudeMonthMax);
        outState.putFloat("altitudeMonthMin", (float) altitudeMonthMin);
        outState.putFloat("speedTomMax", speedTomMax);
        outState.putFloat("speedTomAvg", speedTomAvg);
        outState.putFloat("accelerationTomMax", accelerationTomMax);
        outState.putFloat("breakingTomMax", breakingTomMax);
        outState.putLong("durationTom", durationTom);
        outState.putLong("durationRunTom", durationRunTom);
        outState.putFloat("mileageTom", mileageTom);
        outState.putFloat("economyTom", economyTom);
        outState.putFloat("altitudeTomMax", (float) altitudeTomMax);
        outState.putFloat("altitudeTomMin", (float) altitudeTomMin);
        outState.putInt("dayOld", dayOld);
        outState.putInt("weekOld", weekOld);
        outState.putInt("monthOld", monthOld);
        outState.putInt("indicatorOneLeft", indicatorOneLeft);
        outState.putInt("indicatorTwoLeft", indicatorTwoLeft);
        outState.putInt("indicatorTwoRight", indicatorTwoRight);
        outState.putInt("indicatorThreeLeft", indicatorThreeLeft);
        outState.putInt("indicatorThreeRight", indicatorThreeRight);
    }

    // END OnSaveInstanceState

    // END ==========ACTIVITY LIFECYCLE BLOCK end==========
    // ----------------------------------------------------------------------------------------------

    // START onStart
    @Override
    protected void onStart() {
        super.onStart();
    }

    // END onStart

    // ----------------------------------------------------------------------------------------------

    // START onStop
    @Override
    protected void onStop() {
        // Everything is saved on each stop, so little is lost if the process is later killed
        // without onDestroy.
        saveOptions();
        saveData();

        // The floating overlay starts when the activity goes to the background, except when the
        // HUD screen was opened, which onTouch marks through ActivityHud.visible.
        if (!ActivityHud.visible) {
            startFloatService(appContext);
        }
        super.onStop();
    }

    // END onStop
    // ----------------------------------------------------------------------------------------------

    /**
     * Starts the floating speed service when it is enabled in the options.
     */
    public static void startFloatService(Context context) {
        // Does nothing unless the floating-speed option is on. floatIntent must have been built in
        // onCreate.
        if (floatingSpeedOn) {
            floatServiceActive = true;
            context.startService(floatIntent);
        }
    }

    // ----------------------------------------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Panels change on ACTION_DOWN. Buttons show their pressed image on ACTION_DOWN and act on
        // ACTION_UP, and the graph button reacts only to ACTION_UP.
        switch (v.getId()) {
            case R.id.LLPanel1Left: {
                // indicatorOneLeft switches between 1 and 2; any value other than 1 becomes 1.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// tap click
                    if (ActivityMain.indicatorOneLeft == 1) {
                        ActivityMain.indicatorOneLeft = 2;
                    } else
                        ActivityMain.indicatorOneLeft = 1;
                }
                break;
            }
            case R.id.LLPanel2Left: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// tap click
                    // Cycles 1, 2, 3, 4 and back to 1; a value outside 1 to 4 stays as it is. The
                    // other two cycling panels follow the same rule.
                    if (ActivityMain.indicatorTwoLeft == 1) {
                        ActivityMain.indicatorTwoLeft = 2;
                    } else if (ActivityMain.indicatorTwoLeft == 2) {
                        ActivityMain.indicatorTwoLeft = 3;
                    } else if (ActivityMain.indicatorTwoLeft == 3) {
                        ActivityMain.indicatorTwoLeft = 4;
                    } else if (ActivityMain.indicatorTwoLeft == 4) {
                        ActivityMain.indicatorTwoLeft = 1;
                    }
                }
                break;
            }
            case R.id.LLPanel2Right: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// tap click
                    if (ActivityMain.indicatorTwoRight == 1) {
                        ActivityMain.indicatorTwoRight = 2;
                    } else if (ActivityMain.indicatorTwoRight == 2) {
                        ActivityMain.indicatorTwoRight = 3;
                    } else if (ActivityMain.indicatorTwoRight == 3) {
                        ActivityMain.indicatorTwoRight = 4;
                    } else if (ActivityMain.indicatorTwoRight == 4) {
                        ActivityMain.indicatorTwoRight = 1;
                    }
                }
                break;
            }
            case R.id.LLPanel3Left: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// tap click
                    if (ActivityMain.indicatorThreeLeft == 1) {
                        ActivityMain.indicatorThreeLeft = 2;
                    } else if (ActivityMain.indicatorThreeLeft == 2) {
                        ActivityMain.indicatorThreeLeft = 3;
                    } else if (ActivityMain.indicatorThreeLeft == 3) {
                        ActivityMain.indicatorThreeLeft = 4;
                    } else if (ActivityMain.indicatorThreeLeft == 4) {
                        ActivityMain.indicatorThreeLeft = 1;
                    }
                }
                break;
            }
            case R.id.LLPanel3Right: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// tap click
                    if (ActivityMain.indicatorThreeRight == 1) {
                        ActivityMain.indicatorThreeRight = 2;
                    } else if (ActivityMain.indicatorThreeRight == 2) {
                        ActivityMain.indicatorThreeRight = 3;
                    } else if (ActivityMain.indicatorThreeRight == 3) {
                        ActivityMain.indicatorThreeRight = 4;
                    } else if (ActivityMain.indicatorThreeRight == 4) {
                        ActivityMain.indicatorThreeRight = 1;
                    }
                }
                break;
            }
            case R.id.ivBtnHud: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivBtnHud.setImageResource(R.drawable.bt_hud_down);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivBtnHud.setImageResource(R.drawable.bt_hud_up);
                    startActivity(new Intent(this, ActivityHud.class));
                    // The HUD is marked visible right after it is started, so the onStop that
                    // follows does not start the floating overlay.
                    ActivityHud.visible = true;
                }
                break;
            }
            case R.id.ivBtnSettings: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivBtnSettings.
                            setImageResource(R.drawable.bt_settings_down);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivBtnSettings.setImageResource(R.drawable.bt_settings_up);
                    startActivity(new Intent(this, ActivityPref.class));
                    overridePendingTransition(R.anim.main_scale_up, R.anim.main_scale_down);
                }
                break;
            }
            case R.id.ivBtnReset: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivBtnReset.setImageResource(R.drawable.bt_reset_down);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivBtnReset.setImageResource(R.drawable.bt_reset_up);
                    // Only the confirmation dialog is shown here; the reset itself is not done in
                    // this method.
                    showMainDialog(dialogResetCounter);
                }
                break;
            }
            case R.id.ivBtnChart: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivBtnChart.setImageResource(R.drawable.bt_chart_down);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivBtnChart.setImageResource(R.drawable.bt_chart_up);
                    final Intent chartIntent = new Intent(this, ActivityStat.class);
                    startActivity(chartIntent);
                    overridePendingTransition(R.anim.main_scale_up, R.anim.main_scale_down);
                }
                break;
            }
            case R.id.ivBtnGraph: {
                // The button image follows the graph state: the pressed image when opening the
                // graph and the released image when closing it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!graphShown) {
                        ivBtnGraph.setImageResource(R.drawable.bt_graph_down);
                        showGraph();
                    } else {
                        ivBtnGraph.setImageResource(R.drawable.bt_graph_up);
                        hideGraph();
                    }
                }
                break;
            }
            default:
                break;
        }
        // This runs for every touch event on every listened view, including ACTION_MOVE and
        // ACTION_UP.
        refreshLabels();
        refreshDisplay();
        // Returning true consumes the event. That is what keeps ACTION_UP arriving at a view after
        // its ACTION_DOWN, which the buttons depend on.
        return true;
    }


}
