/*
 * Tests ActivityHud opened the way a user opens it: by tapping the HUD button on a main screen
 * whose licence is already accepted. Results are checked through the HUD's views and the statics
 * it exposes: speedometer, container and visible. Fixes go in through the location manager. The
 * needle and the clock are also driven by calling the HUD directly.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** The head-up display opened from the main screen's HUD button. */
@RunWith(RobolectricTestRunner.class)
public class HudTest extends AppTestSupport {

    /**
     * Holds the zone from construction time; it is put back after each test because
     * timeIsZeroPadded changes the JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityHud hud;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private ActivityHud openHud() {
        agreedBefore();
        launchMain();
        tap(main.findViewById(R.id.ivBtnHud));
        // The tap only asks Android to start the HUD; open() builds the activity from that
        // recorded intent.
        hud = open(ActivityHud.class);
        return hud;
    }

    private String hudText(int id) {
        return ((TextView) hud.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) hud.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void hudShowsSpeedDistanceAndTimeFromEachFix() {
        openHud();
        assertEquals("km/h", hudText(R.id.hudUnits));
        assertEquals("km", hudText(R.id.hudKm));
        assertTrue(hudText(R.id.hudTime).matches("\\d\\d:\\d\\d"));
        fix(48.000, 11.0, 20f, 500, 0f, 5f);
        fix(48.001, 11.0, 20f, 500, 0f, 5f);
        // 20 m/s × 3.6 = 72 km/h. The two fixes are 0.001° of latitude apart, about 111 m, which
        // shows as 0.1 km.
        assertEquals("72", hudText(R.id.hudSpeed1));
        assertEquals("0.1", hudText(R.id.hudMileage));
        // The expected angles match 146 + 251 × speed / limit with the fraction dropped: 72 / 180
        // gives 246.4, asserted as 246.
        assertEquals(246f, ActivityHud.speedometer.needleAngle, 0f);   // 72 of the 180 limit
    }

    @Test
    public void withTheAutomaticScaleTheNeedleFollowsTheTopSpeed() {
        // A limit of 0 selects the automatic scale.
        app.getSharedPreferences("options", 0).edit().putInt("limit", 0).commit();
        openHud();
        fix(48.000, 11.0, 20f, 500, 0f, 5f);
        // 146 + 251 × 72 / 73 is about 393.6, asserted as 393.
        assertEquals(393f, ActivityHud.speedometer.needleAngle, 0f);   // 72 of 73
    }

    @Test
    public void flipLockAndBackButtons() {
        app.getSharedPreferences("options", 0).edit().putBoolean("floatingspeed", true).commit();
        openHud();
        mainController.pause().stop();   // the main screen goes behind the HUD
        // launchMain already drained the service starts made while opening, so any start found
        // here would come from sending the main screen behind the HUD with floating speed on; none
        // is expected.
        assertEquals(null, shadowOf(app).getNextStartedService());

        // Pressing down alone swaps in the pressed image; the mode changes only on release.
        touch(hud.findViewById(R.id.ivBtnHudFlip), MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.bt_hud_flip_down, image(R.id.ivBtnHudFlip));
        touch(hud.findViewById(R.id.ivBtnHudFlip), MotionEvent.ACTION_UP);
        assertTrue(ActivityHud.container.hudMode);
        assertEquals(R.drawable.bt_hud_flip_up, image(R.id.ivBtnHudFlip));
        // A second full tap turns the mode back off.
        tap(hud.findViewById(R.id.ivBtnHudFlip));
        assertFalse(ActivityHud.container.hudMode);

        tap(hud.findViewById(R.id.ivBtnHudLock));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, hud.getRequestedOrientation());
        assertEquals(R.drawable.bt_hud_lock_down, image(R.id.ivBtnHudLock));
        tap(hud.findViewById(R.id.ivBtnHudLock));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, hud.getRequestedOrientation());
        assertEquals(R.drawable.bt_hud_lock_up, image(R.id.ivBtnHudLock));

        tap(hud.findViewById(R.id.ivBtnHudBack));
        assertTrue(hud.isFinishing());
        assertFalse(ActivityHud.visible);
    }

    @Test
    public void brightnessIsFullWhileShownAndPutBackOnPause() throws Exception {
        ContentResolver settings = app.getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        openHud();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(255, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1f, hud.getWindow().getAttributes().screenBrightness, 0f);
        // opened.get(0) is the HUD's controller, the only activity opened through open().
        opened.get(0).pause();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Pausing restores the saved level: 100 of 255 on the window's 0 to 1 scale, about 0.392.
        assertEquals(100 / 255f, hud.getWindow().getAttributes().screenBrightness, 0.001f);

        // Saved in manual mode: the level itself is written back.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 40);
        // Going back through resume picks up the manual mode and the level 40 written above, and
        // the next pause writes them back.
        opened.get(0).stop().start().resume().pause();
        assertEquals(40, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(40 / 255f, hud.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void theNeedleSweeps251DegreesAndStopsAt395() {
        openHud();
        HudSpeedometer needle = ActivityHud.speedometer;
        needle.setSpeed(0, 120);
        // At speed 0 the needle rests at 146. Half the limit adds 125.5, asserted as 271. A speed
        // of 130 against a limit of 120 is held at 395.
        assertEquals(146f, needle.needleAngle, 0f);
        needle.setSpeed(60, 120);
        assertEquals(271f, needle.needleAngle, 0f);
        needle.setSpeed(130, 120);
        assertEquals(395f, needle.needleAngle, 0f);
    }

    @Test
    public void timeIsZeroPadded() {
        openHud();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: at 03 UTC the offset is +2, so GMT+2 shows 05:xx and GMT+9 shows 12:xx. At 20
        // UTC the offset of -15 wraps to +9.
        int offset = 5 - utcHour;                 // a zone where it is five o'clock now
        if (offset < -12) {
            offset += 24;
        }
        // %+d always prints the sign, which gives IDs such as GMT+2 or GMT-7.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        // updateTime is static and is called directly rather than waiting for the HUD's own
        // update.
        ActivityHud.updateTime();
        assertTrue(hudText(R.id.hudTime).matches("05:\\d\\d"));
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset + 7)));
        ActivityHud.updateTime();
        assertTrue(hudText(R.id.hudTime).matches("12:\\d\\d"));
    }
}
