/*
 * Tests the main screen's own controls and its first-run flow: the licence dialog and its buttons,
 * the panels that switch what they show on each touch down, the graph button, and the orientation
 * lock that display ticks set and a swipe releases. Two tests imitate a restart by destroying the
 * screen and restoring statics, to check what the app kept in its preferences.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's own controls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenControlsTest extends AppTestSupport {

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunShowsTheLicenceAndAgreeingIsRemembered() throws Exception {
        // There is no agreedBefore here, so this first run shows the licence dialog.
        launchMain();
        Dialog eula = ShadowDialog.getLatestDialog();
        assertEquals("Licence agreement", dialogText(eula, R.id.tvDialogTitle));
        assertTrue(dialogText(eula, R.id.tvDialogText).startsWith("END USER LICENCE AGREEMENT\n"));
        eula.findViewById(R.id.btnYes).performClick();
        assertFalse(eula.isShowing());
        // The flag is read only after the screen and the service are gone, so it must already be
        // committed by then.
        mainController.pause().stop().destroy();
        serviceController.destroy();
        assertFalse(app.getSharedPreferences("options", 0).getBoolean("firstrun109", true));

        restoreStatics(); // a new process
        launchMain();
        // The latest dialog is still the one from the first launch, so the second launch showed no
        // licence.
        assertSame(eula, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitClosesTheAppOnFirstRun() {
        launchMain();
        // Cancel on the licence dialog is the exit.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gpsOffDuringFirstRunIsOfferedAfterAgreeing() {
        launchMain();
        Dialog eula = ShadowDialog.getLatestDialog();
        // GPS is switched off while the licence is still open.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        // The GPS dialog is held back while the licence shows and appears only once the user
        // agrees.
        assertSame(eula, ShadowDialog.getLatestDialog());
        eula.findViewById(R.id.btnYes).performClick();
        assertEquals("GPS is off", dialogText(ShadowDialog.getLatestDialog(), R.id.tvDialogTitle));
    }

    @Test
    public void panelsCycleTheirPeriodsAndKeepTheChoice() throws Exception {
        agreedBefore();
        // A stored all-time distance of 100 km, which the ALL period should show.
        app.getSharedPreferences("saveddata", 0).edit().putFloat("mileageAll", 100f).commit();
        // openMain alone is used because these checks need only the screen, not a running
        // GpsService.
        openMain();
        View altitudePanel = main.findViewById(R.id.LLPanel1Left);
        // A touch down alone switches the panel; no up event is sent.
        touch(altitudePanel, MotionEvent.ACTION_DOWN);
        assertEquals("ACCELERATION", text(R.id.tvAltitudeLabel));
        assertEquals("km/h/s", text(R.id.tvUnit1Left));
        touch(altitudePanel, MotionEvent.ACTION_DOWN);
        assertEquals("ALTITUDE", text(R.id.tvAltitudeLabel));
        assertEquals("m", text(R.id.tvUnit1Left));

        View distancePanel = main.findViewById(R.id.LLPanel2Left);
        assertEquals("NOW", text(R.id.tvPeriodLeft));
        assertEquals("0.0", text(R.id.tvMileageLeft));
        // Starting from NOW, each touch down steps to the next period in this order.
        String[] periods = {"TODAY", "TRIP", "ALL"};
        for (String period : periods) {
            touch(distancePanel, MotionEvent.ACTION_DOWN);
            assertEquals(period, text(R.id.tvPeriodLeft));
        }
        // ALL shows the stored 100 km with one decimal.
        assertEquals("100.0", text(R.id.tvMileageLeft));
        // The third right panel steps on its own, and one touch down brings it to TODAY.
        touch(main.findViewById(R.id.LLPanel3Right), MotionEvent.ACTION_DOWN);
        assertEquals("TODAY", text(R.id.tvPeriod3Right));

        mainController.pause().stop().destroy();
        restoreStatics(); // a new process
        openMain();
        // Both choices come back after the restart.
        assertEquals("ALL", text(R.id.tvPeriodLeft));
        assertEquals("TODAY", text(R.id.tvPeriod3Right));
        // One more step from ALL wraps round to NOW.
        touch(main.findViewById(R.id.LLPanel2Left), MotionEvent.ACTION_DOWN);
        assertEquals("NOW", text(R.id.tvPeriodLeft));
    }

    @Test
    public void graphButtonShowsAndHidesTheSpeedGraph() {
        agreedBefore();
        launchMain();
        View graphButton = main.findViewById(R.id.ivBtnGraph);
        tap(graphButton);
        assertTrue(ActivityMain.graphShown);
        assertSame(GraphFragment.graph, ((ViewGroup) main.findViewById(R.id.FL)).getChildAt(0)
                .findViewById(R.id.graphSpeed));
        assertEquals(R.drawable.bt_graph_down, shownImage(R.id.ivBtnGraph));
        fix(48.0, 11.0, 20f, 500, 0f, 5f);
        fix(48.001, 11.0, 20f, 500, 0f, 5f);
        assertEquals("72 km/h", GraphFragment.speedText.getText().toString());

        tap(graphButton);
        assertFalse(ActivityMain.graphShown);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.FL)).getChildCount());
        assertEquals(R.drawable.bt_graph_up, shownImage(R.id.ivBtnGraph));
    }

    @Test
    public void inLandscapeTheGraphTakesThePanelsPlace() {
        // The land qualifier loads the landscape layout, where the panels and the speedometer sit
        // in one horizontal row.
        RuntimeEnvironment.setQualifiers("land");
        agreedBefore();
        launchMain();
        LinearLayout row = main.findViewById(R.id.LLMainHorizontal);
        assertEquals(R.id.LLLeftPanel, row.getChildAt(0).getId());
        // Showing the graph takes the left panel out of the row, so the speedometer moves to index
        // 0 and the right panel sits at index 2. Hiding the graph puts the left panel back first.
        tap(main.findViewById(R.id.ivBtnGraph));
        assertEquals(R.id.RLSpeedometer, row.getChildAt(0).getId());
        assertEquals(R.id.LLRightPanel, row.getChildAt(2).getId());
        tap(main.findViewById(R.id.ivBtnGraph));
        assertEquals(R.id.LLLeftPanel, row.getChildAt(0).getId());
        assertEquals(R.id.RLSpeedometer, row.getChildAt(1).getId());
    }

    @Test
    public void orientationLocksAfter400TicksAndASwipeReleasesIt() throws Exception {
        agreedBefore();
        launchMain();
        // The real-time ticker is stopped first, so the counter cannot move between reading it and
        // sending the ticks.
        stopTicker();
        // Startup may already have counted some ticks, so this tops the counter up to 399. For
        // example, 12 ticks already counted leaves 387 to send, and the screen stays unlocked.
        ticks(399 - ActivityMain.orientationCounter);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        // Two more ticks pass the 400th, which locks the screen to portrait and shows the toast.
        ticks(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue(ShadowToast.showedCustomToast("Orientation locked. Swipe to release it.", R.id.toast_text));

        // A 280-pixel move to the right in 80 ms.
        swipe(main.findViewById(R.id.RLMain), 20, 300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
        assertTrue(ShadowToast.showedCustomToast("Screen released", R.id.toast_text));
        assertEquals(0, ActivityMain.orientationCounter);
    }

    /** A quick horizontal finger movement across the view, from x1 to x2. */
    static void swipe(View view, float x1, float x2) {
        // Down, a move to the halfway point and up, 40 ms apart at a fixed height of 100. The
        // gesture detector measures the fling speed from these time stamps and positions.
        long start = SystemClock.uptimeMillis();
        float y = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 80, MotionEvent.ACTION_UP, x2, y, 0));
        idle();
    }
}
