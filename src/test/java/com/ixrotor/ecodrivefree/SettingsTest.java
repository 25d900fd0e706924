/*
 * Covers the settings screen end to end. Each option is clicked, and its effect is read at once
 * from the statics of ActivityMain and GpsService and from button backgrounds. It is then checked
 * again in the saved options, on the resumed main screen and after a restart. The @Before step
 * opens settings from a launched main screen and leaves main, mainController and serviceController
 * from AppTestSupport ready. Other tests cover the unlock dialog, the about dialog and the
 * floating speedometer. FloatService is built by hand because Robolectric only records the
 * services that get started.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings screen opened from the main screen, and the floating speedometer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    private ActivityPref pref;

    @Before
    public void openSettings() {
        agreedBefore();
        launchMain();
        tap(main.findViewById(R.id.ivBtnSettings));
        pref = open(ActivityPref.class);
    }

    /**
     * Returns the drawable resource id the view's background was created from, so a selected and
     * an unselected toggle half can be told apart.
     */
    private int background(int id) {
        return shadowOf(pref.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Drains Robolectric's queue of stopped-service intents and returns their class names. Each
     * call empties the queue, so a later call sees only stops made after the earlier one.
     */
    private List<String> stoppedServices() {
        List<String> names = new ArrayList<>();
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            names.add(stopped.getComponent().getClassName());
        }
        return names;
    }

    private void click(int id) {
        pref.findViewById(id).performClick();
    }

    @Test
    public void optionsTakeEffectAtOnceAndAreSaved() throws Exception {
        // Imperial units set the speed scale to 1.609 and move the selected drawable from the
        // metric half of the toggle to the imperial half.
        click(R.id.btnUnitsImperial);
        assertFalse(ActivityMain.unitsMetric);
        assertEquals(1.609, GpsService.speedUnitScale, 0.0);
        assertEquals(R.drawable.btn_t_right_true, background(R.id.btnUnitsImperial));
        assertEquals(R.drawable.btn_t_left_false, background(R.id.btnUnitsMetric));
        // The horizontal screen shows as landscape once automatic orientation is toggled off, and
        // the saved orientationauto flag is false to match.
        click(R.id.btnScreenHorizontal);
        click(R.id.tbtnOrientationAuto);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(R.drawable.btn_t_left_true, background(R.id.btnScreenHorizontal));
        click(R.id.tbtnScreenOn);
        click(R.id.btnScaleBar);
        assertEquals(1, ActivityMain.pointer);
        click(R.id.tbtnColorChange);
        assertFalse(ActivityMain.ecoScaleColor);
        // The automatic scale clears speedLimit to 0, disables the manual speed picker and greys
        // its label.
        click(R.id.tbtnAutomatic);
        assertEquals(0, ActivityMain.speedLimit);
        assertFalse(pref.findViewById(R.id.prSpeed).isEnabled());
        assertEquals(Color.GRAY, ((TextView) pref.findViewById(R.id.tvManual)).getCurrentTextColor());
        // One tap each moves the city threshold to 51 and the highway threshold to 119.
        tap(pref.findViewById(R.id.prCity).findViewById(R.id.increment));
        assertEquals(51, GpsService.thresholdLow);
        tap(pref.findViewById(R.id.prHighway).findViewById(R.id.decrement));
        assertEquals(119, GpsService.thresholdHigh);
        SeekBar volume = pref.findViewById(R.id.sbSoundVolume);
        volume.setProgress(40);
        // setProgress gives no touch, so the test ends the drag itself by calling the listener's
        // onStopTrackingTouch, and the volume is then taken up.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(40, ActivityMain.soundVolume);

        // Back finishes the settings screen. Each saved option is then read with a default that
        // differs from the expected value, so a key that was never written fails the check.
        tap(pref.findViewById(R.id.ivBack));
        assertTrue(pref.isFinishing());
        SharedPreferences options = app.getSharedPreferences("options", 0);
        assertFalse(options.getBoolean("units", true));
        assertEquals(1, options.getInt("screen", 0));
        assertFalse(options.getBoolean("orientationauto", true));
        assertFalse(options.getBoolean("screenon", true));
        assertEquals(1, options.getInt("pointer", 0));
        assertFalse(options.getBoolean("ecoscalecolor", true));
        assertEquals(0, options.getInt("limit", -1));
        assertEquals(51, options.getInt("speedometercity", 0));
        assertEquals(40, options.getInt("soundvolume", 0));

        // Pausing and resuming the main screen applies the options: mph and mi labels, no
        // keep-screen-on flag, and the music stream at 40 percent of its maximum in integer
        // arithmetic.
        mainController.pause().resume(); // back on the main screen
        assertEquals("mph", text(R.id.tvUnits));
        assertEquals("mi", text(R.id.tvUnit2Left));
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The activity and the service are torn down and the statics restored. The next launch
        // must then read every choice from the preferences rather than from values still held in
        // memory.
        mainController.pause().stop().destroy();
        serviceController.destroy();
        restoreStatics(); // the app starts again
        launchMain();
        assertEquals("mph", text(R.id.tvUnits));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        tap(main.findViewById(R.id.ivBtnSettings));
        pref = open(ActivityPref.class);
        assertEquals(R.drawable.btn_t_right_true, background(R.id.btnUnitsImperial));
        assertEquals(R.drawable.btn_t_right_true, background(R.id.btnScaleBar));
        assertEquals("51", ((TextView) pref.findViewById(R.id.prCity).findViewById(R.id.picker_text)).getText().toString());
    }

    @Test
    public void aWrongUnlockCodeIsRefusedAndTheAppStaysLocked() {
        // A made-up code is refused. The dialog stays open with its error text, opened stays false
        // and the unlock panel stays visible, and Cancel closes the dialog.
        click(R.id.btnEnterUnlockCode);
        Dialog unlock = ShadowDialog.getLatestDialog();
        ((EditText) unlock.findViewById(R.id.etEnterUnlockCode)).setText("12345");
        unlock.findViewById(R.id.btnUnlockDialogOk).performClick();
        assertEquals("This code is not valid.",
                ((TextView) unlock.findViewById(R.id.tvUnlockDialogText)).getText().toString());
        assertFalse(ActivityMain.opened);
        assertEquals(View.VISIBLE, pref.findViewById(R.id.LLUnlock).getVisibility());
        unlock.findViewById(R.id.btnUnlockDialogCancel).performClick();
        assertFalse(unlock.isShowing());
    }

    @Test
    public void infoShowsTheAboutDialogAndOkClosesIt() {
        tap(pref.findViewById(R.id.ivInfo));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.btnOk).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void floatingSpeedometerShowsOverOtherAppsWhileTheMainScreenIsAway() {
        // Switching the floating speedometer on starts FloatService at once, and leaving the app
        // starts it again. That second intent is used to build and create the service so its
        // overlay gets attached.
        click(R.id.tbtnFloatingSpeed);
        assertTrue(ActivityMain.floatingSpeedOn);
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        tap(pref.findViewById(R.id.ivBack));
        mainController.pause().stop(); // the user leaves the app
        Intent floatStart = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), floatStart.getComponent().getClassName());
        ServiceController<FloatService> floating = Robolectric.buildService(FloatService.class, floatStart).create();
        assertTrue(FloatService.overlayView.isAttachedToWindow());

        // A 20 m/s fix reaches the overlay as 72 km/h.
        fix(48.0, 11.0, 20f, 500, 0f, 5f);
        assertEquals("72", FloatService.overlayView.valueText);

        View overlay = FloatService.overlayView;
        // A drag of 30 px across and 70 px down leaves the window at 40 and 170 and opens nothing.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 120, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 120, 0));
        assertEquals(40, FloatService.layoutParams.x);
        assertEquals(170, FloatService.layoutParams.y);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A press that moves only 2 and 1 pixels counts as a tap and brings back the main screen.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 60, 60, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 62, 61, 0));
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), reopen.getComponent().getClassName());

        // Emptying the stopped-service queue first means the check below sees only the stop caused
        // by returning to the main screen.
        stoppedServices();
        mainController.start().resume(); // back on the main screen
        assertTrue(stoppedServices().contains(FloatService.class.getName()));
        floating.destroy();
        assertFalse(overlay.isAttachedToWindow());
        // The overlay position is in the options by the time the main screen is destroyed.
        mainController.pause().stop().destroy();
        assertEquals(40, app.getSharedPreferences("options", 0).getInt("floatspeedx", 0));
        assertEquals(170, app.getSharedPreferences("options", 0).getInt("floatspeedy", 0));
    }
}
