/*
 * Base class for the app's Robolectric tests. A @Before step sets the static fields of the listed
 * app classes back to their first values. Helpers then open ActivityMain and GpsService and feed
 * in GPS fixes, display ticks and touches. Every helper drains the main looper, so the test sees
 * the result at once. After each test, activities opened through open() and then the main activity
 * are torn down.
 */
package com.ixrotor.ecodrivefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app the way Android does: ActivityMain from its launcher intent, GpsService created
 * and started by the host when the activity asks for it and bound to the activity. Statics of
 * the app's classes outlive a test under Robolectric, so each test starts from their first values.
 */
public abstract class AppTestSupport {

    /**
     * Classes whose non-final statics are recorded and restored; a class left out of this list
     * keeps whatever values the previous test left in it.
     */
    private static final Class<?>[] STATEFUL = {ActivityMain.class, GpsService.class, ActivityHud.class,
            ActivityPref.class, FloatService.class, GraphFragment.class};
    /**
     * Static on purpose: the first test run in the JVM fills it, so it holds the values from
     * before any test changed them.
     */
    private static Map<Field, Object> firstValues;

    protected Application app;
    protected ActivityController<ActivityMain> mainController;
    protected ActivityMain main;
    protected ServiceController<GpsService> serviceController;
    protected GpsService service;
    protected final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Fix times start at a fixed epoch-millisecond value and rise by one second per fix, so the
     * gap between fixes never depends on the wall clock.
     */
    private long fixTime = 1_700_000_000_000L;

    @Before
    public void restoreStatics() throws Exception {
        if (firstValues == null) {
            firstValues = new HashMap<>();
            for (Class<?> type : STATEFUL) {
                for (Field field : type.getDeclaredFields()) {
                    // Only static, non-final fields are recorded: final statics cannot be set back
                    // through reflection.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        firstValues.put(field, field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : firstValues.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeApp() {
        // Goes newest first, so an activity opened from another is destroyed before its opener.
        // Activities that a test has already destroyed are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // main is checked as well, because a test may destroy it itself, for instance to imitate a
        // new process.
        if (mainController != null && !main.isDestroyed()) {
            mainController.pause().stop().destroy();
        }
        idle();
    }

    /** Marks the licence agreement as accepted, as an earlier run would have. */
    protected void agreedBefore() {
        app.getSharedPreferences("options", 0).edit().putBoolean("firstrun109", false).commit();
    }

    /** Opens the main screen from the launcher, with GpsService started and bound. */
    protected ActivityMain launchMain() {
        openMain();
        // Drains every service start that the activity asked for. Only a GpsService start is
        // carried out, and only while none is running, so a repeated request never creates the
        // service twice.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (GpsService.class.getName().equals(started.getComponent().getClassName()) && !GpsService.isRunning()) {
                serviceController.withIntent(started).create().startCommand(0, 1);
            }
        }
        idle();
        return main;
    }

    /** Opens the main screen from the launcher; the service it asks for is not started yet. */
    protected ActivityMain openMain() {
        serviceController = Robolectric.buildService(GpsService.class);
        service = serviceController.get();
        // Binding is answered with the binder of the same service instance that launchMain later
        // creates and starts, so the activity and the test share one GpsService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GpsService.class), service.onBind(null));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        mainController = Robolectric.buildActivity(ActivityMain.class, launcher).setup();
        main = mainController.get();
        return main;
    }

    /** Sends a GPS fix through the location manager, as the GPS provider would. */
    protected void fix(double latitude, double longitude, float speedMps, double altitude, float bearing, float accuracy) {
        // Example: the first fix of a test is stamped 1_700_000_001_000 and the second
        // 1_700_000_002_000.
        fixTime += 1000;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speedMps);
        location.setAltitude(altitude);
        location.setBearing(bearing);
        location.setAccuracy(accuracy);
        location.setTime(fixTime);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** Ends FrameTicker's real-time ticks, so that the test delivers every tick itself. */
    protected void stopTicker() throws InterruptedException {
        // join waits until the ticker thread has ended, so none of its own ticks can arrive after
        // this returns; idle() then runs the ticks it had already posted.
        main.updateThread.interrupt();
        main.updateThread.join();
        idle();
    }

    /** Runs n display ticks, the messages FrameTicker sends every 25 ms. */
    protected void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // Message 0 on uiHandler is one tick. All n ticks are queued first and then run
            // together by the single idle().
            main.uiHandler.sendEmptyMessage(0);
        }
        idle();
    }

    /**
     * Builds the next activity start that the app recorded, from its own intent, so the caller
     * must pass that activity's class. The controller is kept so that closeApp tears the activity
     * down.
     */
    protected <T extends android.app.Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The text that the main screen shows in the view with this id. */
    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The drawable resource that the image view with this id shows. */
    protected int shownImage(int id) {
        // Works only for drawables created from a resource id, which getCreatedFromResId reports.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    protected static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One pointer at (1, 1), with down time and event time both set to now, so a tap's down
        // and up come at the same moment.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    protected static void idle() {
        // Runs all main-looper work that is due now, so each helper returns with its effects
        // already visible.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
