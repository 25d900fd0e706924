/*
 * Exercises two behaviours through what they visibly produce. One test calls
 * FlingGestureListener.onFling directly with made-up down and up events and records which
 * SwipeHandler callbacks fire. The other starts the main screen with fake accelerometer and
 * magnetic sensors and drives its ticker by hand. It then checks ActivityMain's static orientation
 * counter, its notice flag and the toast count.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules under the orientation lock: fling directions and thresholds, the lock counter and notice. */
@RunWith(RobolectricTestRunner.class)
public class SwipeAndOrientationRulesTest extends AppTestSupport {

    /**
     * Records each callback's name in call order. onTouch returns false without calling super, so
     * only the direct onFling calls reach it.
     */
    static class Recorder extends SwipeHandler {
        final List<String> calls = new ArrayList<>();

        Recorder(Context context) {
            super(context);
        }

        @Override public void onSwipe() { calls.add("swipe"); }
        @Override public void onSwipeLeft() { calls.add("left"); }
        @Override public void onSwipeRight() { calls.add("right"); }
        @Override public void onSwipeUp() { calls.add("up"); }
        @Override public void onSwipeDown() { calls.add("down"); }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    /**
     * A new Recorder for each call keeps results apart. The up event comes 50 ms after the down at
     * (200, 200), moved by dx and dy.
     */
    private List<String> fling(float dx, float dy, float vx, float vy) {
        Recorder recorder = new Recorder(app);
        MotionEvent start = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0);
        MotionEvent end = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0);
        new FlingGestureListener(recorder).onFling(start, end, vx, vy);
        return recorder.calls;
    }

    /**
     * Only the longer axis is judged, and its distance and speed must both be over 100. So
     * fling(100, 0, 500, 0) and a speed of exactly 100 give nothing. In fling(150, 160, 500, 90),
     * vy of 90 fails and x is not tried, though it would pass.
     */
    @Test
    public void theLongerAxisPicksTheDirectionPastDistanceAndSpeedOf100() {
        assertEquals(Arrays.asList("right", "swipe"), fling(150, 20, 500, 0));
        assertEquals(Arrays.asList("left", "swipe"), fling(-150, 20, -500, 0));
        assertEquals(Arrays.asList("down", "swipe"), fling(120, 150, 500, 500));
        assertEquals(Arrays.asList("up", "swipe"), fling(0, -150, 0, -500));
        assertEquals(Collections.emptyList(), fling(100, 0, 500, 0));
        assertEquals(Collections.emptyList(), fling(150, 0, 100, 0));
        assertEquals(Collections.emptyList(), fling(150, 160, 500, 90));
    }

    /**
     * The accelerometer gets the chosen gravity and every other listed sensor, such as the
     * magnetic one, gets one fixed vector.
     */
    private void tilt(float[] gravity) {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        for (Sensor sensor : sensors.getSensorList(Sensor.TYPE_ALL)) {
            float[] values = sensor.getType() == Sensor.TYPE_ACCELEROMETER ? gravity : new float[] {0f, 0f, -40f};
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
        }
    }

    @Test
    public void aLockedScreenTiltedPast70DegreesWarnsOnceUntilReleased() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Added before launchMain, so both sensors exist when the main screen starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        agreedBefore();
        launchMain();
        // Stops automatic ticking, so the counts below follow the explicit ticks() calls.
        stopTicker();
        tilt(new float[] {9.81f, 0f, 0f});   // on its side: rolled 90 degrees
        // The counter has already moved since launch, so this brings it to exactly 400.
        ticks(400 - ActivityMain.orientationCounter);   // locks on the 400th tick
        int toasts = ShadowToast.shownToastCount();
        ticks(5);
        // Five more ticks give 401, not 405: once locked, the counter holds.
        assertEquals(401, ActivityMain.orientationCounter);
        assertEquals(1, ActivityMain.orientationNoticeShown);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        ticks(5);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        MainScreenControlsTest.swipe(main.findViewById(R.id.RLMain), 300, 20);
        assertTrue(ShadowToast.showedCustomToast("Screen released", R.id.toast_text));
        int afterRelease = ShadowToast.shownToastCount();
        // After release the counter restarts from zero, one per tick, far below the 400 that warns
        // again.
        ticks(20);   // counting again, still tilted: no warning until the next lock
        assertEquals(20, ActivityMain.orientationCounter);
        assertEquals(afterRelease, ShadowToast.shownToastCount());
    }
}
