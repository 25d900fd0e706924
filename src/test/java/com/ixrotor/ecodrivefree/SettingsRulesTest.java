/*
 * Works ActivityPref's controls through Robolectric and checks their effect on the statics of
 * GpsService and ActivityMain and on the speedometer views. openSettings accepts the agreement,
 * launches the main screen and follows its settings button, so each test starts from a fresh
 * settings screen over a running main screen. hold presses a button and advances the main looper's
 * clock without releasing it, which is how a picker's repeat is reached.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rules under the settings: pickers, the automatic scale, units and the overlay's colours. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends AppTestSupport {

    private ActivityPref openSettings() {
        agreedBefore();
        launchMain();
        tap(main.findViewById(R.id.ivBtnSettings));
        return open(ActivityPref.class);
    }

    private static void hold(View button, long millis) {
        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pickersStayWithinZeroAndTheirMaximumAndRepeatWhileHeld() {
        ActivityPref pref = openSettings();
        Picker city = pref.findViewById(R.id.prCity);
        View plus = city.findViewById(R.id.increment);
        View minus = city.findViewById(R.id.decrement);
        // Held for two seconds, the picker takes repeated steps. Each value is also written
        // straight into GpsService.thresholdLow.
        hold(plus, 2000);
        int held = city.getValue();
        assertTrue(held > 60);                       // repeats, faster and faster
        assertEquals(held, GpsService.thresholdLow);
        touch(plus, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(held, city.getValue());         // released: no more steps

        // From 999, two taps stop at 1000, the top. From 2, a three-second hold stops at 0, and a
        // further tap leaves it there.
        city.setValue(999);
        tap(plus);
        tap(plus);
        assertEquals(1000, city.getValue());
        city.setValue(2);
        hold(minus, 3000);
        assertEquals(0, city.getValue());
        touch(minus, MotionEvent.ACTION_UP);
        tap(minus);
        assertEquals(0, city.getValue());

        pref.findViewById(R.id.tbtnAutomatic).performClick();   // the manual speed picker is now off
        Picker speed = pref.findViewById(R.id.prSpeed);
        int before = speed.getValue();
        tap(speed.findViewById(R.id.increment));
        assertEquals(before, speed.getValue());
    }

    @Test
    public void theAutomaticScaleFollowsTheTopSpeed() {
        ActivityPref pref = openSettings();
        // 20 m/s is 72 km/h, and ticks(60) lets the needle reach its place. The first expectation
        // is on a 180 scale and the second on 73 once the automatic scale is on. The angle grows
        // by about 250 × (72/73 − 72/180), roughly 147 degrees, within the 2 degree tolerance.
        fix(48.0, 11.0, 20f, 500, 0f, 5f);          // 72 km/h
        ticks(60);
        assertEquals(246, ActivityMain.speedometerView.needleAngle, 2);   // 72 of 180
        pref.findViewById(R.id.tbtnAutomatic).performClick();
        ticks(1);
        assertEquals(393, ActivityMain.speedometerView.needleAngle, 2);   // 72 of 73
    }

    @Test
    public void imperialUnitsConvertSpeedDistanceAndAltitude() {
        ActivityPref pref = openSettings();
        pref.findViewById(R.id.btnUnitsImperial).performClick();
        // 27.7778 m/s is 100 km/h, which shows as 62 after dividing by 1.609, and 100 m shows as
        // 328.1 ft. The second fix is 0.0145 degrees of latitude further north, about 1.61 km,
        // which shows as 1.0 mi.
        fix(48.000, 11.0, 27.7778f, 100, 0f, 5f);   // 100 km/h at 100 m
        fix(48.0145, 11.0, 27.7778f, 100, 0f, 5f);  // 1.61 km on
        assertEquals("62", text(R.id.tvSpeed));
        assertEquals("328.1", text(R.id.tvAltitude));
        assertEquals("1.0", text(R.id.tvMileageLeft));
    }

    @Test
    public void theOverlayArcChangesColourAtEachThreshold() {
        agreedBefore();
        launchMain();
        SpeedometerView overlay = new SpeedometerView(main);
        // A speed equal to a threshold stays in the lower band: 50 is still green with a lower
        // threshold of 50. One above each threshold switches colour.
        int[] speeds = {50, 51, 81, 121};
        int[] colours = {R.color.speedometer_green, R.color.speedometer_blue, R.color.speedometer_yellow,
                R.color.speedometer_red};
        for (int i = 0; i < speeds.length; i++) {
            overlay.setSpeed(speeds[i], 180, "" + speeds[i], 50, 80, 120);
            assertEquals(main.getResources().getColor(colours[i]), overlay.arcPaint.getColor());
        }
        // 121 / 180 × 250 is 168.06, kept as 168.
        assertEquals(168, overlay.sweep);    // 121 of 180 sweeps 168 of the 250 degree arc
    }
}
