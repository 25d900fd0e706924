/*
 * Tests the main screen while GpsService turns GPS fixes into statistics. Each fix goes in through
 * the location manager, the test sends display ticks with ticks(), and results are read from the
 * views and from ActivityMain's statics. Satellites arrive through LegacyGpsStatusShadow. The
 * tests also cover GPS provider switches, the reset dialog, saving on stop, and the service's
 * notification and location listener.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen fed by GpsService from GPS fixes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDrivingTest extends AppTestSupport {

    @Before
    public void openMainScreen() {
        agreedBefore();
        launchMain();
    }

    @Test
    public void accurateFixesUpdateTheLiveDisplay() {
        // 20 m/s heading east, about 111 m apart, climbing half a metre a fix.
        fix(48.000, 11.0, 20f, 500.0, 90f, 5f);
        // One tick is enough for the speed: 20 m/s × 3.6 = 72 km/h.
        ticks(1);
        assertEquals("72", text(R.id.tvSpeed));
        // One fix alone does not hide the wait dial.
        assertEquals(View.VISIBLE, ActivityMain.gpsWaitView.getVisibility());
        fix(48.001, 11.0, 20f, 500.5, 90f, 5f);
        fix(48.002, 11.0, 20f, 501.0, 90f, 5f);
        // 45 ticks give the animated values time to settle before they are read.
        ticks(45);

        assertEquals("72", text(R.id.tvSpeed));
        // Two steps of 0.001° of latitude, about 111 m each, make 0.222 km, which shows as 0.2.
        assertEquals("0.2", text(R.id.tvMileageLeft));
        assertEquals("501.0", text(R.id.tvAltitude));
        // The last fix is higher than the one before, so the altitude arrow points up.
        assertEquals(R.drawable.altitude_up, shownImage(R.id.ivAltitude));
        // Climbing 0.5 m a fix halves the score of 100; the first fix only starts the clock.
        assertEquals("50.0", text(R.id.tvEconomy));
        assertTrue(ActivityMain.speedometerView.barSweep > 0);
        assertEquals("90.0\u00B0", text(R.id.tvCompass));
        assertEquals(90f, ActivityMain.compassHeading, 2.5f); // within one step of the glide
        assertEquals(View.GONE, ActivityMain.gpsWaitView.getVisibility());

        // Six GPS satellites, all but svid 6 used in the fix; the indicator level counts the five
        // that are used.
        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int svid = 1; svid <= 6; svid++) {
            satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30f, 45f, 90f, true, true, svid != 6,
                    false, 0f, false, 0f);
        }
        // The location manager's shadow is LegacyGpsStatusShadow, which delivers the status to the
        // app's GpsStatus listener.
        LegacyGpsStatusShadow gps = Shadow.extract(app.getSystemService(LocationManager.class));
        gps.sendSatellites(satellites.build());
        idle();
        assertEquals(5, ActivityMain.gpsIndicatorView.level);

        // A fix of 50 m or worse is dropped: the speed shows 0 and the wait dial comes back.
        fix(48.003, 11.0, 20f, 501.0, 90f, 80f);
        ticks(1);
        assertEquals("0", text(R.id.tvSpeed));
        // The dropped fix adds no distance.
        assertEquals("0.2", text(R.id.tvMileageLeft));
        assertEquals(View.VISIBLE, ActivityMain.gpsWaitView.getVisibility());
    }

    @Test
    public void theHeadingGlidesAcrossNorthInBothDirections() {
        // From 10° to 350° is a 20° turn across north, and the next fix turns back the same way;
        // each check allows the glide to stop within a degree of its target.
        fix(48.000, 11.0, 20f, 500.0, 10f, 5f);
        ticks(45);
        assertEquals(10f, ActivityMain.compassHeading, 0.5f);
        fix(48.000, 11.001, 20f, 500.0, 350f, 5f);
        ticks(45);
        assertEquals(350f, ActivityMain.compassHeading, 1f);
        fix(48.000, 11.002, 20f, 500.0, 10f, 5f);
        ticks(45);
        assertEquals(10f, ActivityMain.compassHeading, 1f);
    }

    @Test
    public void theEcoRingAveragesTheLastFiveScores() {
        // Sets the statics that the receiver reads and sends the app's own broadcast action
        // directly, without going through the service.
        ActivityMain.speedNow = 60;
        // The scores 10, 20, 30, 40 and 50 average to 30.
        for (int score = 10; score <= 50; score += 10) {
            ActivityMain.economyScore = score;   // as broadcastStatistics hands on each score
            app.sendBroadcast(new Intent("com.ixrotor.ecodrivefree"));
            idle();
        }
        assertEquals(30f, ActivityMain.economyAverage, 0.001f);
    }

    @Test
    public void crossingTheCityThresholdUpwardPlaysTheAlertOnce() {
        fix(48.000, 11.0, 11f, 500.0, 0f, 5f);   // 39.6 km/h
        fix(48.001, 11.0, 17f, 500.0, 0f, 5f);   // 61.2 km/h: above the city threshold of 50
        assertFalse(shadowOf(GpsService.alertSoundPool).wasResourcePlayed(R.raw.alert_sound));
        fix(48.002, 11.0, 17f, 500.0, 0f, 5f);   // the crossing sounds one update later
        // A further fix above the threshold does not sound the alert again, so there is exactly
        // one playback.
        fix(48.003, 11.0, 17f, 500.0, 0f, 5f);
        assertEquals(1, shadowOf(GpsService.alertSoundPool).getResourcePlaybacks(R.raw.alert_sound).size());
    }

    @Test
    public void gpsSwitchedOffOffersTheLocationSettings() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // Switching the provider off while the screen is open brings up the GPS dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("GPS is off", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        // Yes opens the system location settings and closes the dialog.
        dialog.findViewById(R.id.btnYes).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertFalse(dialog.isShowing());

        // Switching on and then off again makes a fresh off event, so a new dialog appears.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resetZeroesTheTripAfterYesOnly() {
        fix(48.000, 11.0, 20f, 500.0, 0f, 5f);
        fix(48.001, 11.0, 20f, 500.0, 0f, 5f);
        // The two fixes, about 111 m apart, put the trip above 0.1 km.
        float trip = ActivityMain.mileageTrip;
        assertTrue(trip > 0.1f);

        tap(main.findViewById(R.id.ivBtnReset));
        // Cancel leaves the trip untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals(trip, ActivityMain.mileageTrip, 0f);

        tap(main.findViewById(R.id.ivBtnReset));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(ShadowToast.showedCustomToast("Trip counter reset", R.id.toast_text));
        assertEquals(0f, ActivityMain.mileageTrip, 0f);
        assertEquals(0f, ActivityMain.speedTripMax, 0f);
        // The left panel set to the trip shows the zeroed distance.
        touch(main.findViewById(R.id.LLPanel2Left), MotionEvent.ACTION_DOWN);
        // Two touches step the panel from NOW to TODAY and then to TRIP.
        touch(main.findViewById(R.id.LLPanel2Left), MotionEvent.ACTION_DOWN);
        assertEquals("TRIP", text(R.id.tvPeriodLeft));
        assertEquals("0.0", text(R.id.tvMileageLeft));
        // The next fixes count the trip from zero again.
        fix(48.002, 11.0, 20f, 500.0, 0f, 5f);
        // The last fix is 0.001° of latitude, about 111 m, from the fix before the reset, so the
        // trip reads 0.111 km.
        assertEquals(0.111f, ActivityMain.mileageTrip, 0.001f);
    }

    @Test
    public void statisticsAreSavedOnStopAndLoadedOnTheNextStart() throws Exception {
        fix(48.000, 11.0, 20f, 500.0, 0f, 5f);
        fix(48.001, 11.0, 20f, 500.0, 0f, 5f);
        float all = ActivityMain.mileageAll;
        touch(main.findViewById(R.id.LLPanel2Right), MotionEvent.ACTION_DOWN); // today -> trip
        // Stopping the screen writes the statistics to saveddata; they are read before destroy,
        // which shows that stop alone is enough.
        mainController.pause().stop();
        assertEquals(all, app.getSharedPreferences("saveddata", 0).getFloat("mileageAll", -1f), 0f);
        mainController.destroy();
        serviceController.destroy();

        restoreStatics(); // a new process
        // Only the screen is opened: the all-time distance and the right panel's TRIP choice come
        // from the saved data.
        openMain();
        assertEquals(all, ActivityMain.mileageAll, 0f);
        assertEquals("TRIP", text(R.id.tvPeriodRight));
        assertEquals(String.format("%.1f", all), text(R.id.tvMileageRight));
    }

    @Test
    public void notificationAndGpsListenerLastWhileTheServiceRuns() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification id 1 is posted while the service runs.
        assertNotNull(shadowOf(notifications).getNotification(1));
        serviceController.startCommand(0, 2);   // started again, as a sticky restart does
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // A second start keeps one location listener, not two.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        // Destroying the service removes the listener and the notification and clears isRunning.
        serviceController.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertNull(shadowOf(notifications).getNotification(1));
        assertFalse(GpsService.isRunning());
    }
}
