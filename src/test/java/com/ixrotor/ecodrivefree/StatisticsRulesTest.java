/*
 * Calls GpsService.updateStatistics directly with hand-set fixes instead of going through a
 * location listener. It checks the eco score, acceleration, distances, averages and period
 * rollovers, plus ActivityMain's duration format and history buffer. update writes the very fields
 * updateStatistics reads, and its timestamp keeps growing from the test's own clock. Each call
 * therefore lands later than the last, and the asserts in each test depend on that order.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules under the main screen's figures: GpsService.updateStatistics and ActivityMain's helpers. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest extends AppTestSupport {

    /**
     * The test's clock in milliseconds. Each update adds its gap, so the interval between two
     * fixes is exactly the afterMs passed.
     */
    private long time = 1_000_000L;

    @Before
    public void noSound() {
        GpsService.alertsEnabled = false; // the alarms option off: no SoundPool outside the service
    }

    /** One accepted fix, as GpsLocationListener hands it to GpsService. */
    private void update(float kmh, double altitude, long afterMs, float km) {
        time += afterMs;
        GpsService.rawSpeed = kmh;
        GpsService.rawAltitude = altitude;
        GpsService.gpsTimestamp = time;
        GpsService.distanceDelta = km;
        GpsService.updateStatistics();
    }

    /**
     * Two identical fixes a second apart leave no acceleration and no climb, so the returned score
     * reflects the speed band alone.
     */
    private float steadyEco(float kmh) {
        update(kmh, 100, 1000, 0);
        update(kmh, 100, 1000, 0);
        return GpsService.ecoScore;
    }

    @Test
    public void ecoScoreFollowsTheSpeedBands() {
        assertEquals(70.71f, steadyEco(30), 0.01f);
        assertEquals(100f, steadyEco(70), 0f);
        assertEquals(70.71f, steadyEco(120), 0.01f);
        assertEquals(1f, steadyEco(170), 0f);
        assertEquals(0f, steadyEco(0), 0f);
    }

    @Test
    public void accelerationClimbAndDescentAdjustTheEcoScore() {
        // At 66.75 km/h the speed band alone scores 100, and this gain of 1.75 km/h/s halves it.
        update(65, 100, 1000, 0);
        update(66.75f, 100, 1000, 0);      // +1.75 km/h/s halves 100
        assertEquals(50f, GpsService.ecoScore, 0.01f);
        update(70.25f, 100, 1000, 0);      // +3.5 km/h/s or more scores 0
        assertEquals(0f, GpsService.ecoScore, 0f);
        // At 30 km/h the speed band gives 70.71, and braking by 2 km/h/s lifts it to 90.71. The
        // fixes after that hold the speed, so only the height changes the base 70.71: half is
        // 35.36, a fifth is 14.14, 1.3 times is 91.92, and a drop of 3.5 m gives 100.
        update(32, 100, 1000, 0);
        update(30, 100, 1000, 0);          // braking by 2 adds 5 * 2 * 2
        assertEquals(90.71f, GpsService.ecoScore, 0.01f);
        update(30, 100.5, 1000, 0);        // climbing 0.5 m halves it
        assertEquals(35.36f, GpsService.ecoScore, 0.01f);
        update(30, 102, 1000, 0);          // 1.5 m: a fifth
        assertEquals(14.14f, GpsService.ecoScore, 0.01f);
        update(30, 101.5, 1000, 0);        // going down 0.5 m: 1.3 times
        assertEquals(91.92f, GpsService.ecoScore, 0.01f);
        update(30, 98, 1000, 0);           // down 2 m or more: 100
        assertEquals(100f, GpsService.ecoScore, 0f);
    }

    @Test
    public void accelerationIsTakenPerSecond() {
        // Acceleration divides by the real gap between timestamps: 3 over 1.5 s, −5 over 1 s and 4
        // over 0.8 s. The peak and minimum keep the extremes of the three.
        update(60, 100, 1000, 0);
        update(63, 100, 1500, 0);          // 3 km/h in 1.5 s is 2 km/h/s
        assertEquals(2f, GpsService.currentAccel, 0.001f);
        update(58, 100, 1000, 0);
        assertEquals(-5f, GpsService.currentAccel, 0f);
        update(62, 100, 800, 0);           // under a second: 4 km/h in 0.8 s is 5 km/h/s
        assertEquals(5f, GpsService.currentAccel, 0.001f);
        assertEquals(5f, GpsService.nowPeakAccel, 0.001f);
        assertEquals(-5f, GpsService.nowMinAccel, 0f);
    }

    @Test
    public void distanceAndAveragesCountOnlyWhileMoving() {
        // The first fix only starts the clock. The second adds 1 km over 60 s of movement, which
        // averages 60 km/h. The standing fix adds 60 s of elapsed time but no moving time, and its
        // 0.05 km is dropped, so the average stays at 60.
        update(60, 100, 1000, 0);
        update(60, 100, 60_000, 1f);       // 1 km in a minute
        assertEquals(60f, GpsService.nowAvgSpeed, 0.01f);
        update(0, 100, 60_000, 0.05f);     // a minute standing: jitter is not distance
        assertEquals(1f, GpsService.nowDistance, 0f);
        assertEquals(60f, GpsService.nowAvgSpeed, 0.01f);
        assertEquals(60_000L, GpsService.nowMovingMs);
        assertEquals(120_000L, GpsService.nowElapsedMs); // the first fix starts the clock
    }

    @Test
    public void newPeriodsRollTheFiguresOver() {
        update(60, 100, 1000, 0);          // the first update opens today, this week and month
        update(60, 120, 1000, 2f);
        // Setting lastDay to a day other than the one just recorded makes the next update see a
        // new day. The day's 2 km and 120 m move to the previous-day figures, the day restarts
        // with the new 0.5 km, daysOfUse grows by one and lastDay returns to today. Week and month
        // keep summing to 2.5.
        int day = GpsService.lastDay;
        GpsService.lastDay = day == 1 ? 2 : 1;   // the last update was on another day
        int daysOfUse = ActivityMain.daysOfUse;
        update(60, 120, 1000, 0.5f);
        assertEquals(2f, ActivityMain.mileageTom, 0f);
        assertEquals(120.0, ActivityMain.altitudeTomMax, 0.0);
        assertEquals(0.5f, GpsService.dayDistance, 0f);
        assertEquals(daysOfUse + 1, ActivityMain.daysOfUse);
        assertEquals(day, GpsService.lastDay);
        assertEquals(2.5f, GpsService.weekDistance, 0f);
        assertEquals(2.5f, GpsService.monthDistance, 0f);

        // −1 matches no real week or month, so both restart with 0.25 km. The all-time distance
        // keeps counting to 2 + 0.5 + 0.25.
        GpsService.lastWeek = -1;          // and in another week and month
        GpsService.lastMonth = -1;
        update(60, 120, 1000, 0.25f);
        assertEquals(0.25f, GpsService.weekDistance, 0f);
        assertEquals(0.25f, GpsService.monthDistance, 0f);
        assertEquals(0f, ActivityMain.mileageWeek, 0f);
        assertEquals(2.75f, GpsService.allDistance, 0f);
    }

    @Test
    public void durationsShowDaysHoursMinutesAndSeconds() {
        // Under an hour the format is two-digit minutes and seconds. 3,725 s is 1 h 2 min 5 s, and
        // 90,061 s is one day of 86,400 s plus 1 h 1 min 1 s, with the day shown before a dash.
        assertEquals("00:00", ActivityMain.formatDuration(0));
        assertEquals("00:59", ActivityMain.formatDuration(59_000));
        assertEquals("1:02:05", ActivityMain.formatDuration(3_725_000));
        assertEquals("1 - 1:01:01", ActivityMain.formatDuration(90_061_000));
    }

    @Test
    public void fullHistoryMergesTheOldestSamples() {
        // The arrays are fresh, with 60 slots. Each sample enters at index 0 and older ones move
        // toward 59, so after 60 samples the first sample sits at the end.
        ActivityMain.speedHistory = new int[60];
        ActivityMain.ecoHistory = new int[60];
        for (int i = 1; i <= 60; i++) {
            ActivityMain.addHistorySample(i, -i);
        }
        assertEquals(60, ActivityMain.speedHistory[0]);
        assertEquals(1, ActivityMain.speedHistory[59]);
        ActivityMain.addHistorySample(61, -61);
        ActivityMain.addHistorySample(62, -62);
        // Full: the merge point walks from the old end; slot 58 now holds the average of 3 and 4.
        assertArrayEquals(new int[] {62, 61, 60}, Arrays.copyOfRange(ActivityMain.speedHistory, 0, 3));
        // The average of 3 and 4 is stored as 3, and of −3 and −4 as −3, so halves are dropped
        // toward zero.
        assertEquals(3, ActivityMain.speedHistory[58]);
        assertEquals(-3, ActivityMain.ecoHistory[58]);
        assertEquals(1, ActivityMain.speedHistory[59]);
        ActivityMain.addHistorySample(63, -63);
        // One slot newer: 57 takes the average of 5 and 6, the older slots stay.
        assertEquals(5, ActivityMain.speedHistory[57]);
        assertEquals(3, ActivityMain.speedHistory[58]);
        assertEquals(63, ActivityMain.speedHistory[0]);
    }
}
