/*
 * Turns GPS readings into running statistics for six spans: now, trip, day, week, month and all
 * time. Callers set the raw input fields and call updateStatistics, which first rolls over any
 * finished day, week or month, then shifts current values into previous ones and updates distance,
 * time, peak, minimum, average and eco-score figures. broadcastStatistics then copies every figure
 * into ActivityMain fields, sends a broadcast and refreshes the HUD when it is visible. All
 * figures are static and seeded from ActivityMain when the class loads, so both classes hold one
 * shared set of values and every reset clears both copies.
 */
package com.ixrotor.ecodrivefree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Iterator;

/**
 * Foreground GPS service that folds each fix into now, trip, day, week, month and all-time totals,
 * mirrors them into ActivityMain fields and broadcasts an intent so the activity can redraw. State
 * is static so the static update and reset methods can be called without the service instance.
 */
public class GpsService extends Service implements GpsStatus.Listener, SoundPool.OnLoadCompleteListener
{
	static Context 			appContext;			// Context.
	static Intent 			broadcastIntent;	// Intent broadcast to the main activity with fresh statistics.
	/**
	 * Recounted on each satellite status event; a value below 3 forces the displayed speed to 0.
	 */
	static int 				satellitesInFix						= 0;			// Satellites in position fix.
	/**
	 * Alert thresholds are compared with speed divided by speedUnitScale, so they are in the
	 * user's units, not the raw speed units.
	 */
	static int 				thresholdLow, thresholdMid, thresholdHigh;	// Alert thresholds.
	static boolean 			alertsEnabled						= true;		// Alert sounds are played when set.
	static boolean 			unitsMetric						= true;
	static double 			speedUnitScale						= ActivityMain.kmFactor; // Matches the user's speed units.
	static double 			distanceUnitScale					= ActivityMain.lengthFactor;	// Matches the user's distance units.
	static Calendar 		calendar;			// Calendar.
	/**
	 * The current* and last* day, week and month numbers start from values kept in ActivityMain. A
	 * restart on the same day therefore keeps the day totals, while a restart on a later day
	 * triggers a rollover on the first check.
	 */
	static int				currentDay			= ActivityMain.dayNumber;		// The number of the day (e.g. March 4 = 4)
	static int				lastDay				= ActivityMain.dayOld;			// The currentDay as of last update.
	static int				currentWeek			= ActivityMain.weekNumber;		// The number of the week.
	static int				lastWeek			= ActivityMain.weekOld;			// The currentWeek as of last update.
	static int				currentMonth		= ActivityMain.monthNumber;		// The number of the month (January = 0)
	static int				lastMonth			= ActivityMain.monthOld;			// The currentMonth as of last update.
	static double 			speedSnapshot		= 0;
	static double 			currentAltitude			= 0;
	static double 			previousAltitude	= 0;
	/**
	 * Sentinels for the max and min altitude. The first real altitude replaces both through
	 * Math.max and Math.min, and the same pair is used at every reset.
	 */
	static double 			nowMaxAltitude		= -9999;
	static double 			nowMinAltitude		= 9999;
	static double 			dayMaxAltitude			= ActivityMain.altitudeDayMax;
	static double 			dayMinAltitude			= ActivityMain.altitudeDayMin;
	static double 			allMaxAltitude		= ActivityMain.altitudeAllMax;
	static double 			allMinAltitude		= ActivityMain.altitudeAllMin;
	static double 			tripMaxAltitude			= ActivityMain.altitudeTripMax;
	static double 			tripMinAltitude			= ActivityMain.altitudeTripMin;
	static double 			weekMaxAltitude		= ActivityMain.altitudeWeekMax;
	static double 			weekMinAltitude		= ActivityMain.altitudeWeekMin;
	static double 			monthMaxAltitude		= ActivityMain.altitudeMonthMax;
	static double 			monthMinAltitude		= ActivityMain.altitudeMonthMin;
	static double 			lastLatitude, lastLongitude;
	static float			currentAccuracy		= 1000;
	static float			previousAccuracy = 1000;
	/**
	 * Each span keeps two clocks. The *ElapsedMs fields add every interval between readings, while
	 * the *MovingMs fields add only intervals whose reading has a speed above 0; the averages are
	 * taken over moving time.
	 */
	static long				deltaMs				= 0,	// Time since last GPS update (ms).
							nowElapsedMs		= 0,	// Elapsed time including stops (ms).
							dayElapsedMs		= ActivityMain.durationDay,
							allElapsedMs	= ActivityMain.durationAll,
							tripElapsedMs		= ActivityMain.durationTrip,
							tripMovingMs			= ActivityMain.durationRunTrip,
							weekElapsedMs		= ActivityMain.durationWeek,
							monthElapsedMs		= ActivityMain.durationMonth,
							nowMovingMs		= 0,	// Elapsed time currently moving (ms).
							dayMovingMs			= ActivityMain.durationRunDay,
							allMovingMs		= ActivityMain.durationRunAll,
							weekMovingMs		= ActivityMain.durationRunWeek,
							monthMovingMs		= ActivityMain.durationRunMonth,
							gpsTimestamp, currentTimestamp = 0, previousTimestamp = 0; // As reported by the location listener.

	/**
	 * rawSpeed, rawBearing, distanceDelta, gpsTimestamp and rawAltitude are the inputs to
	 * updateStatistics and must be set before each call. distanceDelta is added to every distance
	 * total as it stands, so it must be the step since the previous reading.
	 */
	static float 			rawSpeed		= 0, rawBearing	= 0, distanceDelta = 0,
							currentSpeed	= 0, previousSpeed	= 0,
							nowPeakSpeed	= 0, nowAvgSpeed	= 0,
							dayPeakSpeed	= ActivityMain.speedDayMax,	dayAvgSpeed	= ActivityMain.speedDayAvg,	weekPeakSpeed	= ActivityMain.speedWeekMax,		weekAvgSpeed	= ActivityMain.speedWeekAvg,	monthPeakSpeed	= ActivityMain.speedMonthMax,	monthAvgSpeed	= ActivityMain.speedMonthAvg,		tripPeakSpeed	= ActivityMain.speedTripMax,		tripAvgSpeed		= ActivityMain.speedTripAvg,
							allPeakSpeed = ActivityMain.speedAllMax,	allAvgSpeed = ActivityMain.speedAllAvg,
							ecoScore		= 0,		// Changes with each GPS update, reflecting instantaneous eco-driving rating.
							nowEcoAvg		= 0, 	dayEcoAvg	= ActivityMain.economyDay, weekEcoAvg = ActivityMain.economyWeek,	monthEcoAvg	= ActivityMain.economyMonth, tripEcoAvg	= ActivityMain.economyTrip, allEcoAvg = ActivityMain.economyAll;
	/**
	 * *PeakAccel fields keep the highest acceleration and *MinAccel fields the most negative one
	 * (hardest braking). Both start at 0, so a peak is never below 0 and a minimum is never above
	 * 0.
	 */
	static float 			previousAccelBuffer = 0, accelBuffer		= 0,
							currentAccel		= 0, nowPeakAccel		= 0,  dayPeakAccel = ActivityMain.accelerationDayMax, allPeakAccel = ActivityMain.accelerationAllMax,
							tripPeakAccel = ActivityMain.accelerationTripMax, weekPeakAccel = ActivityMain.accelerationWeekMax, monthPeakAccel = ActivityMain.accelerationMonthMax,
							nowMinAccel		= 0, dayMinAccel = ActivityMain.breakingDayMax,	allMinAccel = ActivityMain.breakingAllMax,
							tripMinAccel = ActivityMain.breakingTripMax, weekMinAccel = ActivityMain.breakingWeekMax, monthMinAccel = ActivityMain.breakingMonthMax;
	static float 			previousBearing	= 0, currentBearing	= 0, unusedAltitude = 0;
	static double 			rawAltitude;
	static float 			nowDistance	= 0, dayDistance	= ActivityMain.mileageDay,	weekDistance	= ActivityMain.mileageWeek,	monthDistance	= ActivityMain.mileageMonth,		tripDistance	= ActivityMain.mileageTrip,
							allDistance = ActivityMain.mileageAll;
	static SoundPool		alertSoundPool;
	static int 				alertSoundId;
	/**
	 * Set in onCreate and cleared in onDestroy; read through isRunning.
	 */
	static boolean			running = false; 	// Set while the service is running.
	/**
	 * Instance fields exist only while the service exists; the statistics above outlive it as
	 * static fields.
	 */
	Location 				currentLocation, lastLocation;
	LocationManager 		locationManager;
	LocationListener 		locationListener;	// Listens for GPS updates.
	NotificationManager 	notificationManager; // Notification manager.
	GpsStatus 				gpsStatus;		// Updated periodically by Android.
	/**
	 * Compared with satellitesInFix so that a status event broadcasts only when the count changes.
	 */
	int 					lastSatelliteCount;		// For checking when there is any change in satellites in fix.
	
	/**
	 * Returned from onBind so bound clients can reach this service instance.
	 */
	GpsBinder binder = new GpsBinder(this);
	
    /**
     * sound is passed as SoundPool's loop count, so 0 plays the alert once, 1 twice and 2 three
     * times. autoPause first pauses any stream still playing, so a new alert cuts off an earlier
     * one.
     */
    static void playAlert(int sound)
    {
    	// Play the alert sound, repeated the given number of extra times.
    	alertSoundPool.autoPause();
        alertSoundPool.play(alertSoundId, 1, 1, 1, sound, 1);
    }

    public static boolean isRunning()
    {
        // True between onCreate and onDestroy of the current instance.
        return running;
    }
	
	static void updateStatistics()
    {
		// Rollovers run before the new reading is added, so a reading taken just after midnight
		// counts toward the new day and not the finished one.
		rolloverDay();
		rolloverWeek();
		rolloverMonth();
    	
    	// Check for alert thresholds.
        if (alertsEnabled)
        {
	        // An alert fires only on an upward crossing: the previous speed is below the threshold
	        // and the current one is at or above it. With thresholdMid 50 and unit scale 1, going
	        // from 48 to 52 plays the middle alert twice; staying at 52 on later readings plays
	        // nothing. If one reading jumps past all three thresholds, the low alert plays last
	        // and pauses the other two.
	        if (previousSpeed / speedUnitScale < thresholdHigh && currentSpeed / speedUnitScale >= thresholdHigh)
	        	playAlert(2);
	        if (previousSpeed / speedUnitScale < thresholdMid && currentSpeed / speedUnitScale >= thresholdMid)
	        	playAlert(1);
	        if (previousSpeed / speedUnitScale < thresholdLow && currentSpeed / speedUnitScale >= thresholdLow)
	        	playAlert(0);
        }
        
    	// Shift back the previous values.
        previousSpeed			= currentSpeed;
        previousBearing		= currentBearing;		
        previousAccelBuffer		= accelBuffer;
        previousAltitude		= currentAltitude; 
        previousTimestamp		= currentTimestamp;
        
        // Update speedometer and stats.
        currentSpeed			= rawSpeed;
		currentBearing		= rawBearing;
		currentAltitude				= rawAltitude;
        currentTimestamp		= gpsTimestamp; 					// For calculating elapsed times.
        // Every span's altitude max and min include each reading, stationary or not.
        nowMaxAltitude			= Math.max(currentAltitude, nowMaxAltitude);
        dayMaxAltitude				= Math.max(currentAltitude, dayMaxAltitude);
        tripMaxAltitude				= Math.max(currentAltitude, tripMaxAltitude);
        allMaxAltitude			= Math.max(currentAltitude, allMaxAltitude);
        weekMaxAltitude			= Math.max(currentAltitude, weekMaxAltitude);
        monthMaxAltitude			= Math.max(currentAltitude, monthMaxAltitude);
        nowMinAltitude			= Math.min(currentAltitude, nowMinAltitude);
        dayMinAltitude				= Math.min(currentAltitude, dayMinAltitude);
        tripMinAltitude				= Math.min(currentAltitude, tripMinAltitude);
        allMinAltitude			= Math.min(currentAltitude, allMinAltitude);
        weekMinAltitude			= Math.min(currentAltitude, weekMinAltitude);
        monthMinAltitude			= Math.min(currentAltitude, monthMinAltitude);

        // Distance is added only while moving, so GPS drift reported at speed 0 does not build up
        // mileage.
        if (currentSpeed > 0)
        {
        	nowDistance 		+= distanceDelta;	// Accumulative.
        	dayDistance			+= distanceDelta;
        	tripDistance 		+= distanceDelta;
       		allDistance 	+= distanceDelta;
       		weekDistance 		+= distanceDelta;
       		monthDistance 		+= distanceDelta;
        }
        
       	nowPeakSpeed 			= Math.max(nowPeakSpeed, currentSpeed);
       	dayPeakSpeed	 		= Math.max(dayPeakSpeed, currentSpeed);
       	tripPeakSpeed 			= Math.max(tripPeakSpeed, currentSpeed);
       	allPeakSpeed 		= Math.max(allPeakSpeed, currentSpeed);
       	weekPeakSpeed 			= Math.max(weekPeakSpeed, currentSpeed);
       	monthPeakSpeed 			= Math.max(monthPeakSpeed, currentSpeed);
		// On the very first reading, or when the timestamp doesn't advance, deltaMs is 0.
		if (previousTimestamp > 0 && currentTimestamp - previousTimestamp > 0) // skip first reading
			deltaMs 			= currentTimestamp - previousTimestamp;
		else deltaMs 			= 0;
               	
       	nowElapsedMs			+= deltaMs;// Accumulative elapsed time (ms)
		dayElapsedMs 			+= deltaMs;
		tripElapsedMs 			+= deltaMs;
		allElapsedMs 		+= deltaMs;
		weekElapsedMs 			+= deltaMs;
		monthElapsedMs 			+= deltaMs;
    	// Moving time reuses the same deltaMs and is added only when the new reading has a speed
    	// above 0. The interval before the first moving reading after a stop therefore counts as
    	// moving.
    	if (currentSpeed > 0)
    	{
    		nowMovingMs 		+= deltaMs; // Accumulative moving time (ms)
    		dayMovingMs 		+= deltaMs;
    		tripMovingMs 		+= deltaMs;
    		allMovingMs 	+= deltaMs;
    		weekMovingMs 		+= deltaMs;
    		monthMovingMs 		+= deltaMs;
    	}
    	
		// Average speed is distance per moving millisecond, scaled to per hour. For example, 2
		// distance units over 120000 ms gives 2 / 120000 * 3600000 = 60. It is recalculated only
		// while moving, so at a standstill the last average is kept.
		if (nowMovingMs > 0 && currentSpeed > 0)
			nowAvgSpeed 		= nowDistance / nowMovingMs * 3600000f; // Per hour.
		if (dayMovingMs > 0 && currentSpeed > 0)
			dayAvgSpeed  		= dayDistance / dayMovingMs * 3600000f; 
		if (tripMovingMs > 0 && currentSpeed > 0)
			tripAvgSpeed  		= tripDistance / tripMovingMs * 3600000f;
		if (allMovingMs > 0 && currentSpeed > 0)
			allAvgSpeed  	= allDistance / allMovingMs * 3600000f;
		if (weekMovingMs > 0 && currentSpeed > 0)
			weekAvgSpeed  		= weekDistance / weekMovingMs * 3600000f;
		if (monthMovingMs > 0 && currentSpeed > 0)
			monthAvgSpeed  		= monthDistance / monthMovingMs * 3600000f;


		// When deltaMs is 0 the float division gives Infinity, or NaN when speed didn't change; the
		// next check turns both into 0.
		currentAccel 			= (currentSpeed - previousSpeed) / (deltaMs / 1000f); // Change of speed per second.
        // Example: going from speed 50 to 54 over deltaMs 2000 gives 4 / 2 = 2 per second. A
        // deltaMs of 0 ends up as 0 here, so it never sets a new peak or minimum.
        if (Float.isNaN(currentAccel) || Float.isInfinite(currentAccel))
        	currentAccel 		= 0;
        nowPeakAccel 			= Math.max(nowPeakAccel, currentAccel);
        dayPeakAccel 			= Math.max(dayPeakAccel, currentAccel);
        tripPeakAccel 			= Math.max(tripPeakAccel, currentAccel);
        allPeakAccel 		= Math.max(allPeakAccel, currentAccel);
        weekPeakAccel 			= Math.max(weekPeakAccel, currentAccel);
        monthPeakAccel 			= Math.max(monthPeakAccel, currentAccel);
        nowMinAccel 			= Math.min(nowMinAccel, currentAccel);
        dayMinAccel 			= Math.min(dayMinAccel, currentAccel);
        tripMinAccel 			= Math.min(tripMinAccel, currentAccel);
        allMinAccel 		= Math.min(allMinAccel, currentAccel);
        weekMinAccel 			= Math.min(weekMinAccel, currentAccel);
        monthMinAccel 			= Math.min(monthMinAccel, currentAccel);

    	// Eco score calculation.
        if (currentSpeed > 0 && currentSpeed <= 60) // Rising part of a sine curve.
    	ecoScore 	= (float) Math.sin(currentSpeed / 120.0f * Math.PI) * 100;
        if (currentSpeed > 60 && currentSpeed <= 80)
        ecoScore 	= 100;
        if (currentSpeed > 80 && currentSpeed < 160)
    	ecoScore 	= (float) Math.sin(currentSpeed / 160.0f * Math.PI) * 100;	
        // At 160 or more the third curve would reach 0 or go negative, so a fixed 1 is used
        // instead.
        if (currentSpeed >= 160)
        ecoScore 	= 1;
    	
    	// With acceleration 1.75 the score halves, and at 3.5 or more it drops to 0 or below and
    	// is clamped later. This applies unless currentAltitude fell by more than 0.2.
    	if (currentSpeed > 0 && currentAccel > 0 && previousAltitude - currentAltitude < 0.2) // Positive acceleration is scored negatively.
    	ecoScore 	*= 1 - currentAccel / 3.5f;
    	
    	// Braking adds the square of the deceleration times 5. For example, an acceleration of -2
    	// adds 4 · 5 = 20 points before clamping.
    	if (currentSpeed > 0 && currentAccel < 0) // Negative acceleration is scored positively.
    	ecoScore 	+= currentAccel * currentAccel * 5;
    	
    	// These checks run after the speed and acceleration adjustments, so a climb or descent of
    	// 2 or more replaces everything computed above.
    	if (currentSpeed > 0)
    	{
    		// Steps in currentAltitude between updates override the curve score. Rises of 0.2–1 halve
    		// it, 1–2 cut it to a fifth, and 2 or more set it to 20. Drops of the same sizes raise
    		// it by 1.3, 1.7, or straight to 100.
    		if (currentAltitude - previousAltitude > 0.2 && currentAltitude - previousAltitude < 1)
    		ecoScore 	*= 0.5;
    		if (currentAltitude - previousAltitude >= 1 && currentAltitude - previousAltitude < 2)
    		ecoScore 	*= 0.2;
    		if (currentAltitude - previousAltitude >= 2)
    		ecoScore 	= 20;
    		if (previousAltitude - currentAltitude > 0.2 && previousAltitude - currentAltitude < 1)
    		ecoScore 	*= 1.3;
    		if (previousAltitude - currentAltitude >= 1 && previousAltitude - currentAltitude < 2)
    		ecoScore 	*= 1.7;
    		if (previousAltitude - currentAltitude >= 2)
    		ecoScore 	= 100;
    	}

    	// Clamping to 0..100 comes after all the adjustments. A standstill always scores 0,
    	// whatever came before.
    	if (ecoScore < 0)
    	ecoScore 		= 0;
    	if (ecoScore > 100)
    	ecoScore 		= 100;
    	if (currentSpeed == 0)
    	ecoScore 		= 0;

		// Averages of the eco score, weighted by moving time.
		if (nowMovingMs != 0 && currentSpeed > 0)
		nowEcoAvg 		= ((nowMovingMs - deltaMs) * nowEcoAvg + deltaMs * ecoScore) / nowMovingMs;
		if (dayMovingMs != 0 && currentSpeed > 0)
		dayEcoAvg 		= ((dayMovingMs - deltaMs) * dayEcoAvg + deltaMs * ecoScore) / dayMovingMs;
		if (tripMovingMs != 0 && currentSpeed > 0)
		tripEcoAvg 		= ((tripMovingMs - deltaMs) * tripEcoAvg + deltaMs * ecoScore) / tripMovingMs;
		if (allMovingMs != 0 && currentSpeed > 0)
		allEcoAvg 	= ((allMovingMs - deltaMs) * allEcoAvg + deltaMs * ecoScore) / allMovingMs;
		if (weekMovingMs != 0 && currentSpeed > 0)
		weekEcoAvg 		= ((weekMovingMs - deltaMs) * weekEcoAvg + deltaMs * ecoScore) / weekMovingMs;
		if (monthMovingMs != 0 && currentSpeed > 0)
		monthEcoAvg 	= ((monthMovingMs - deltaMs) * monthEcoAvg + deltaMs * ecoScore) / monthMovingMs;
    }
	
	/**
	 * Resets the service fields and their ActivityMain copies together. Otherwise the next load of
	 * this class would seed the trip from the old stored values.
	 */
	static void resetTripStatistics() // Trip timer and counter.
    {
		tripPeakSpeed			= 0;
		tripAvgSpeed				= 0;
		tripPeakAccel			= 0;
		tripMinAccel				= 0;
		tripElapsedMs			= 0;
		tripMovingMs				= 0;
		tripDistance				= 0;
		tripEcoAvg				= 0;
		// The altitude sentinels let the next reading become both the trip max and min.
		tripMaxAltitude				= -9999;
		tripMinAltitude				= 9999;
		
		 // The ActivityMain copies are cleared as well. broadcastStatistics overwrites them from
		 // the service fields anyway, but until then the activity would still show the old trip.
		 ActivityMain.speedTripMax			= 0;
		 ActivityMain.speedTripAvg			= 0;
		 ActivityMain.accelerationTripMax 	= 0;
		 ActivityMain.breakingTripMax 		= 0;
		 ActivityMain.durationTrip			= 0;
		 ActivityMain.durationRunTrip		= 0;
		 ActivityMain.mileageTrip			= 0;
		 ActivityMain.economyTrip			= 0;
		 ActivityMain.altitudeTripMax		= -9999;
		 ActivityMain.altitudeTripMin		= 9999;
    }
	
    /**
     * Clears the "now" values and their ActivityMain copies only. Trip, day, week, month and
     * all-time totals are kept.
     */
    private void resetNowStatistics()
    {
    	rawSpeed		= 0;
		rawBearing 	= 0;
		distanceDelta	= 0;
		// Zeroing both timestamps makes the next updateStatistics count an interval of 0 ms. This
		// avoids adding the time between runs to any span.
		gpsTimestamp	= 0;
		currentTimestamp = 0;
		previousTimestamp = 0;
		deltaMs			= 0;
		nowElapsedMs	= 0; 
		nowMovingMs	= 0;
		satellitesInFix	= 0;
    	currentSpeed 	= 0;
    	previousSpeed 	= 0;
    	nowPeakSpeed 	= 0;
    	nowAvgSpeed 	= 0;
    	ecoScore 		= 0;
    	nowEcoAvg 		= 0;
    	previousAccelBuffer = 0;
    	accelBuffer 	= 0;
    	currentAccel 	= 0;
    	nowPeakAccel 	= 0;
    	nowMinAccel 	= 0;
        currentBearing = 0;
        previousBearing	= 0;
        unusedAltitude	= 0;
        currentAltitude 	= 0;
        previousAltitude = 0;
        speedSnapshot	= 0;	
    	// The same altitude sentinels as at field declaration, so the next reading sets both the
    	// max and the min.
    	nowMaxAltitude	= -9999;
        nowMinAltitude	= 9999;
    	nowDistance	= 0;
    	ActivityMain.speedRaw 			= 0;
    	ActivityMain.altitudeRaw 		= 0;
    	ActivityMain.distanceRaw 		= 0;
    	ActivityMain.durationGpsMs 		= 0;
    	ActivityMain.gpsTimeNowMs 		= 0;
    	ActivityMain.gpsTimePrevMs 	= 0;
    	ActivityMain.durationDeltaMs 	= 0;
    	ActivityMain.durationNow 		= 0;
    	ActivityMain.durationRunNow 	= 0;
    	ActivityMain.satelliteCount 	= 0;
    	ActivityMain.speedNow 			= 0; 
    	ActivityMain.speedPrev 			= 0; 
    	ActivityMain.speedKmh 			= 0; 
    	ActivityMain.speedMax 			= 0; 
    	ActivityMain.speedNowAvg 		= 0; 
    	ActivityMain.economyScore 	= 0; 
    	ActivityMain.economyNow 		= 0; 
    	ActivityMain.economyAveragePrev 			= 0; 
    	ActivityMain.economyShown 		= 0; 
    	ActivityMain.accelTrend 		= 0; 
    	ActivityMain.accelerationNowMax 	= 0; 
    	ActivityMain.breakingNowMax 		= 0; 
    	ActivityMain.compassHeadingPrev 			= 0; 
    	ActivityMain.compassHeading 	= 0; 
    	ActivityMain.compassDegrees 	= 0; 
    	ActivityMain.altitudeNowM 		= 0; 
    	ActivityMain.altitudePrevM 		= 0; 
    	ActivityMain.altitudeRef 		= 0; 
    	ActivityMain.altitudeNowMax = -9999; 
    	ActivityMain.altitudeNowMin = 9999; 
    	ActivityMain.mileageNow 		= 0; 
    }
    
    private static void rolloverDay()
    {
		// Calendar.getInstance uses the device's default time zone and locale, so rollover follows
		// local midnight. Only the day of the month is compared with lastDay.
		calendar 			= Calendar.getInstance();
		currentDay 			= calendar.get(Calendar.DAY_OF_MONTH);
        if (currentDay != lastDay)
        {
			// The finished day's figures are copied into the Tom* fields before being zeroed, so
			// the activity can still show them after the rollover. The week and month rollovers
			// keep no such copy.
			ActivityMain.daysOfUse++;
				
			// Write out the completed day-long summary.
			ActivityMain.speedTomMax 			= dayPeakSpeed;
			ActivityMain.speedTomAvg 			= dayAvgSpeed;
			ActivityMain.accelerationTomMax 	= dayPeakAccel;
			ActivityMain.breakingTomMax 		= dayMinAccel;
			ActivityMain.durationTom 			= dayElapsedMs;
			ActivityMain.durationRunTom 		= dayMovingMs;
			ActivityMain.mileageTom 			= dayDistance;
			ActivityMain.economyTom 			= dayEcoAvg;
			ActivityMain.altitudeTomMax 		= dayMaxAltitude;
			ActivityMain.altitudeTomMin 		= dayMinAltitude;
		
			// Reset day stats for the new day.
			dayPeakSpeed			= 0;
			dayAvgSpeed				= 0;
			dayPeakAccel			= 0;
			dayMinAccel				= 0;
			dayElapsedMs			= 0;
			dayMovingMs				= 0;
			dayDistance				= 0;
			dayEcoAvg				= 0;
			dayMaxAltitude				= -9999;
			dayMinAltitude				= 9999;
			ActivityMain.speedDayMax 			= 0;
			ActivityMain.speedDayAvg 			= 0;
			ActivityMain.accelerationDayMax 	= 0;
			ActivityMain.breakingDayMax 		= 0;
			ActivityMain.durationDay 			= 0;
			ActivityMain.durationRunDay 		= 0;
			ActivityMain.mileageDay 			= 0;
			ActivityMain.economyDay 			= 0;
			ActivityMain.altitudeDayMax 		= -9999;
			ActivityMain.altitudeDayMin 		= 9999;	    
			ActivityMain.dayCount++;

			// Updating ActivityMain.dayOld keeps the stored day in step. The next class load seeds
			// lastDay from it, so the same day does not roll over twice.
			lastDay 				= currentDay;
			ActivityMain.dayOld 	= currentDay;
        }
    }
	
    private static void rolloverWeek()
    {
		calendar 			= Calendar.getInstance();
		// WEEK_OF_YEAR depends on the locale's first day of the week. Any change of number,
		// including the wrap at the new year, clears the week totals.
		currentWeek 		= calendar.get(Calendar.WEEK_OF_YEAR);
        if (currentWeek != lastWeek)
        {
			weekPeakSpeed			= 0;
			weekAvgSpeed			= 0;
			weekPeakAccel			= 0;
			weekMinAccel			= 0;
			weekElapsedMs			= 0;
			weekMovingMs			= 0;
			weekDistance			= 0;
			weekEcoAvg				= 0;
			weekMaxAltitude			= -9999;
			weekMinAltitude			= 9999;
			ActivityMain.speedWeekMax 			= 0;
			ActivityMain.speedWeekAvg 			= 0;
			ActivityMain.accelerationWeekMax 	= 0;
			ActivityMain.breakingWeekMax 		= 0;
			ActivityMain.durationWeek 			= 0;
			ActivityMain.durationRunWeek 		= 0;
			ActivityMain.mileageWeek 			= 0;
			ActivityMain.economyWeek 			= 0;
			ActivityMain.altitudeWeekMax 		= -9999;
			ActivityMain.altitudeWeekMin 		= 9999;
			lastWeek 				= currentWeek;
			ActivityMain.weekOld 	= currentWeek;
        }
    }
        
    private static void rolloverMonth()
    {
		calendar 			= Calendar.getInstance();
		// MONTH is zero-based (January = 0); only a change from lastMonth matters, so the base
		// makes no difference here.
		currentMonth 		= calendar.get(Calendar.MONTH);
        if (currentMonth != lastMonth)
        {
			monthPeakSpeed			= 0;
			monthAvgSpeed			= 0;
			monthPeakAccel			= 0;
			monthMinAccel			= 0;
			monthElapsedMs			= 0;
			monthMovingMs			= 0;
			monthDistance			= 0;
			monthEcoAvg				= 0;
			monthMaxAltitude			= -9999;
			monthMinAltitude			= 9999;
			ActivityMain.speedMonthMax 			= 0;
			ActivityMain.speedMonthAvg 			= 0;
			ActivityMain.accelerationMonthMax 	= 0;
			ActivityMain.breakingMonthMax 		= 0;
			ActivityMain.durationMonth 			= 0;
			ActivityMain.durationRunMonth 		= 0;
			ActivityMain.mileageMonth 			= 0;
			ActivityMain.economyMonth 			= 0;
			ActivityMain.altitudeMonthMax 		= -9999;
			ActivityMain.altitudeMonthMin 		= 9999;
			lastMonth 				= currentMonth;
			ActivityMain.monthOld 	= currentMonth;
        }
    }

	void showNotification() // This is NOT for updating stats.
    {   
        Intent intent = new Intent(this, ActivityMain.class);
        // Tapping the notification or its action opens ActivityMain through the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        @SuppressWarnings("deprecation")
		Notification noti = new NotificationCompat.Builder(this)
        		.setContentTitle("EcoDrive Free")
        		.setContentText("")
		        .setSmallIcon(R.drawable.ic_notify)
		        .setContentIntent(pendingIntent)
		        .setAutoCancel(false)
		        .addAction(R.drawable.ic_launcher, "", pendingIntent)
				.build();
        // Id 1 is also passed to cancel in onDestroy; the two must match for the notification to
        // be removed.
        notificationManager.notify(1, noti);
    }
    
    void broadcastStatistics()
    {
		// Copy the current values into the globals read by the main activity.
		ActivityMain.lastLocation			= currentLocation;
		// Each ActivityMain *Prev field is filled from the activity's own current field before
		// that field is overwritten below. Reordering these lines would make the previous and
		// current values equal.
		ActivityMain.speedPrev 				= ActivityMain.speedKmh;
		ActivityMain.compassHeadingPrev 			= ActivityMain.compassHeading;
		ActivityMain.economyAveragePrev 				= ActivityMain.economyShown;
		ActivityMain.economyScore 		= ecoScore;
		ActivityMain.altitudePrevM 			= ActivityMain.altitudeNowM;
		ActivityMain.gpsTimePrevMs 		= ActivityMain.gpsTimeNowMs;
		ActivityMain.speedNow 				= currentSpeed;
		ActivityMain.altitudeNowM 			= currentAltitude;
		ActivityMain.compassDegrees 		= currentBearing;
		ActivityMain.gpsTimeNowMs 			= currentTimestamp;
		ActivityMain.altitudeNowMax 	= nowMaxAltitude;
		ActivityMain.altitudeDayMax 		= dayMaxAltitude;
		ActivityMain.altitudeTripMax 		= tripMaxAltitude;
		ActivityMain.altitudeAllMax 		= allMaxAltitude;
		ActivityMain.altitudeWeekMax 		= weekMaxAltitude;
		ActivityMain.altitudeMonthMax 		= monthMaxAltitude;
		ActivityMain.altitudeNowMin 	= nowMinAltitude;
		ActivityMain.altitudeDayMin 		= dayMinAltitude;
		ActivityMain.altitudeTripMin 		= tripMinAltitude;
		ActivityMain.altitudeAllMin 		= allMinAltitude;
		ActivityMain.altitudeWeekMin 		= weekMinAltitude;
		ActivityMain.altitudeMonthMin 		= monthMinAltitude;
		ActivityMain.mileageNow 			= nowDistance;
		ActivityMain.mileageDay 			= dayDistance;
		ActivityMain.mileageTrip 			= tripDistance;
		ActivityMain.mileageAll 			= allDistance;
		ActivityMain.mileageWeek 			= weekDistance;
		ActivityMain.mileageMonth 			= monthDistance;
		ActivityMain.speedMax 				= nowPeakSpeed;
		ActivityMain.speedDayMax 			= dayPeakSpeed;
		ActivityMain.speedTripMax 			= tripPeakSpeed;
		ActivityMain.speedAllMax 			= allPeakSpeed;
		ActivityMain.speedWeekMax 			= weekPeakSpeed;
		ActivityMain.speedMonthMax 			= monthPeakSpeed;
		ActivityMain.durationNow 			= nowElapsedMs;
		ActivityMain.durationDay 			= dayElapsedMs;
		ActivityMain.durationTrip 			= tripElapsedMs;
		ActivityMain.durationAll 			= allElapsedMs;
		ActivityMain.durationWeek 			= weekElapsedMs;
		ActivityMain.durationMonth 			= monthElapsedMs;
		ActivityMain.durationRunNow 		= nowMovingMs;
		ActivityMain.durationRunDay 		= dayMovingMs;
		ActivityMain.durationRunTrip 		= tripMovingMs;
		ActivityMain.durationRunAll 		= allMovingMs;
		ActivityMain.durationRunWeek 		= weekMovingMs;
		ActivityMain.durationRunMonth 		= monthMovingMs;
		ActivityMain.speedNowAvg 			= nowAvgSpeed;
		ActivityMain.speedDayAvg 			= dayAvgSpeed;
		ActivityMain.speedTripAvg 			= tripAvgSpeed;
		ActivityMain.speedAllAvg 			= allAvgSpeed;
		ActivityMain.speedWeekAvg 			= weekAvgSpeed;
		ActivityMain.speedMonthAvg 			= monthAvgSpeed;
		ActivityMain.accelTrend 			= currentAccel;
		ActivityMain.accelerationNowMax 		= nowPeakAccel;
		ActivityMain.accelerationDayMax 	= dayPeakAccel;
		ActivityMain.accelerationTripMax 	= tripPeakAccel;
		ActivityMain.accelerationAllMax 	= allPeakAccel;
		ActivityMain.accelerationWeekMax 	= weekPeakAccel;
		ActivityMain.accelerationMonthMax 	= monthPeakAccel;
		ActivityMain.breakingNowMax 			= nowMinAccel;
		ActivityMain.breakingDayMax 		= dayMinAccel;
		ActivityMain.breakingTripMax 		= tripMinAccel;
		ActivityMain.breakingAllMax 		= allMinAccel;
		ActivityMain.breakingWeekMax 		= weekMinAccel;
		ActivityMain.breakingMonthMax 		= monthMinAccel;
		ActivityMain.economyNow 			= nowEcoAvg;
		ActivityMain.economyDay 			= dayEcoAvg;
		ActivityMain.economyTrip 			= tripEcoAvg;
		ActivityMain.economyAll 			= allEcoAvg;
		ActivityMain.economyWeek 			= weekEcoAvg;
		ActivityMain.economyMonth 			= monthEcoAvg;
	
		// The action string is what the activity must register for to receive the refresh; the
		// intent carries no extras, so the data travels only through the ActivityMain fields set
		// above.
		broadcastIntent = new Intent("com.ixrotor.ecodrivefree");
		sendBroadcast(broadcastIntent);

		// When no speed limit is set, the HUD gets one just above the peak speed of the current
		// run. For example, a peak of 87.6 in display units gives (int) 88.6 = 88.
		int newSpeedLimit = ActivityMain.speedLimit;
		if (ActivityHud.visible)
		{
			if (newSpeedLimit == 0)
				newSpeedLimit = (int) (ActivityMain.speedMax / ActivityMain.kmFactor + 1);
			String speedDisplayHud = String.format("%.0f", currentSpeed / ActivityMain.kmFactor);
			String mileageDisplayHud = String.format("%.1f", nowDistance / ActivityMain.kmFactor);
			// Any exception from the HUD update is caught and ignored, so the broadcast above has
			// already gone out regardless.
			try
			{
				ActivityHud.updateSpeed(speedDisplayHud, mileageDisplayHud, (float) (currentSpeed / ActivityMain.kmFactor), newSpeedLimit);
				ActivityHud.updateTime();
			}
			catch (Exception e) {}
		}
    }
    
	@Override
	public IBinder onBind(Intent arg0)
	{
		Log.d("GPSSVC", "onBind");
		return binder;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		appContext = getApplicationContext();
		// The notification manager and the sound pool are created here, before onStartCommand,
		// because showNotification and playAlert rely on them.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// SoundPool with a maximum of one stream, so at most one alert sounds at a time.
		alertSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); // Load alert sound.
		alertSoundPool.setOnLoadCompleteListener(this);
    	alertSoundId = alertSoundPool.load(this, R.raw.alert_sound, 1);	// Load alert sound.

    	running = true;

		Log.d("GPSSVC", "onCreate");
	}
	
	@Override
	public void onDestroy()
	{
		// locationManager and locationListener are set in onStartCommand, so these calls depend on
		// a start command having run first.
		locationManager.removeUpdates(locationListener); // Turn off GPS updates.
		locationManager.removeGpsStatusListener(this);
	    notificationManager.cancel(1);
	    alertSoundPool.release();
	    running = false;
	    // Reset before the final broadcast so the activity sees zeroed "now" values once the
	    // service stops.
	    resetNowStatistics();
		broadcastStatistics();
		
		Log.d("GPSSVC", "onDestroyService");
		super.onDestroy();
	}
	
	@Override
	public void onGpsStatusChanged(int event)
	{
		// Passing the existing gpsStatus lets LocationManager fill the same object on each event
		// instead of allocating a new one.
		gpsStatus = locationManager.getGpsStatus(gpsStatus);
		switch (event)
		{
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				Iterable<GpsSatellite> satList = gpsStatus.getSatellites();
				Iterator<GpsSatellite> gpsIter = satList.iterator();
				satellitesInFix = 0;
				while (gpsIter.hasNext())
				{
					GpsSatellite gpsSat = gpsIter.next();
					if (gpsSat.usedInFix())
						satellitesInFix++;
				}
				if (satellitesInFix != lastSatelliteCount) // Don't waste time if no change.
				{
					// Only currentSpeed is zeroed, not rawSpeed. The next updateStatistics
					// therefore takes 0 as previousSpeed, so its acceleration and threshold alerts
					// are measured from standstill.
					if (satellitesInFix < 3) // Too few satellites for a fix: show standstill.
					{
						currentSpeed = 0;
						ActivityMain.speedNow = 0;
					}
					ActivityMain.satelliteCount = satellitesInFix;
					broadcastStatistics();
				}
				lastSatelliteCount = satellitesInFix;
				break;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("GPSSVC", "onStartCommand");
		// Rollovers run before the first broadcast so the activity does not show totals from a
		// day, week or month that has already ended.
		rolloverDay();
		rolloverWeek();
		rolloverMonth();
		
		broadcastStatistics();
    	
		showNotification();
		
		// Start listening to GPS.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.addGpsStatusListener(this); // Satellite status updates.
		// The listener is created once per service instance. requestLocationUpdates with the same
		// listener on a later start command replaces the earlier request, and 0 ms and 0 m ask for
		// every fix the GPS provider delivers.
		if (locationListener == null) locationListener = new GpsLocationListener(this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		return START_STICKY; 
		// START_STICKY keeps the service running until it is explicitly stopped.
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.d("GPSSVC", "onUnbind " + intent);
		// Returning false means a later bind gets onBind again rather than onRebind.
		return false;	// return true if you want onRebind to be called later
	}

	@Override
	public void onLoadComplete(SoundPool arg0, int arg1, int arg2)
	{
	}
	
}
