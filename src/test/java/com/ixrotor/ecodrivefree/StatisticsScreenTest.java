/*
 * Uses the statistics screen as a user would. A short simulated drive feeds three fixes, the chart
 * button opens ActivityStat, and the tests read the pager's fragments and swipe between pages.
 * They follow the feature, rating, share and Facebook actions to the intents, dialogs, toasts and
 * log lines those produce. page reads a text view from a fragment the pager has already created.
 * swipeToNextPage sends a touch gesture and then draws frames, so each page change runs through
 * the pager's own scrolling.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The statistics screen opened from the main screen's chart button. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreenTest extends AppTestSupport {

    /**
     * Set by openStatistics and read by page and the tests. Each opening replaces it with the
     * newest ActivityStat.
     */
    private ActivityStat stat;

    /** Drives about 222 m at 72 km/h, 600 m high, and opens the statistics. */
    private ActivityStat driveAndOpenStatistics() {
        agreedBefore();
        launchMain();
        // Each fix lies 0.001 degrees of latitude, about 111 m, from the last and reports 20 m/s,
        // which is 72 km/h.
        fix(48.000, 11.0, 20f, 600, 0f, 5f);
        fix(48.001, 11.0, 20f, 600, 0f, 5f);
        fix(48.002, 11.0, 20f, 600, 0f, 5f);
        return openStatistics();
    }

    private ActivityStat openStatistics() {
        tap(main.findViewById(R.id.ivBtnChart));
        stat = open(ActivityStat.class);
        return stat;
    }

    private String page(int position, int id) {
        // The tag is the one FragmentPagerAdapter gives its fragments, built from the pager id and
        // the position. Only pages the pager has created can be found, which with the default
        // offscreen limit are the current page and its neighbours.
        StatsPageFragment fragment = (StatsPageFragment) stat.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** A quick finger swipe from right to left across the pager: the next page. */
    private void swipeToNextPage() {
        View pager = stat.findViewById(R.id.pager);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The finger goes down at x 280 and moves 20 px every 10 ms to x 80, a 200 px leftward
        // swipe lasting 110 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 280 - 20 * i, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 80, y, 0));
        // The screen's frames let the pager settle on the new page.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // ViewPager's settling scroll advances as views are drawn, so 40 draws 20 ms apart give it
        // 800 ms to finish. The 1 by 1 bitmap only gives the draw a target.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            stat.getWindow().getDecorView().draw(screen);
        }
        idle();
    }

    @Test
    public void sevenPeriodPagesShowTheFiguresAndLockWeekAndMonth() {
        driveAndOpenStatistics();
        ViewPager pager = stat.findViewById(R.id.pager);
        String[] titles = {"TRIP", "NOW", "TODAY", "PREVIOUS DAY", "WEEK", "MONTH", "ALL"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i).toString());
        }
        // The trip page shows 0.2 km over two seconds, along with the 72 km/h and 600 m that the
        // fixes reported.
        assertEquals("0.2", page(0, R.id.tvMileageData));
        assertEquals("km", page(0, R.id.tvMileageUnit));
        assertEquals("00:02", page(0, R.id.tvDurationData));
        assertEquals("72.0", page(0, R.id.tvTopSpeedData));
        assertEquals("600.0", page(0, R.id.tvHighestPointData));
        assertEquals("400.3", page(1, R.id.tvAvgSpeedData));   // 111 m a second, as the fixes lie
        assertEquals("00:02", page(1, R.id.tvMovingData));

        // Four swipes from TRIP land on WEEK. That page recolours the pager background and shows
        // the feature text, and its figures and MONTH's are dashes.
        for (int position = 1; position <= 4; position++) {
            swipeToNextPage();
        }
        assertEquals(4, pager.getCurrentItem());
        assertEquals(0xFF357EB2, ((ColorDrawable)
                stat.findViewById(R.id.RLPager).getBackground()).getColor());
        assertEquals(View.VISIBLE, stat.findViewById(R.id.tvFeature).getVisibility());
        assertEquals("---", page(4, R.id.tvMileageData));
        assertEquals("---", page(5, R.id.tvTopSpeedData));
        assertEquals("---", page(3, R.id.tvHighestPointData));   // no altitude the previous day
        // Two more swipes reach ALL, where the feature text is gone and the trip's 0.2 km is
        // counted.
        swipeToNextPage();
        swipeToNextPage();
        assertEquals(View.GONE, stat.findViewById(R.id.tvFeature).getVisibility());
        assertEquals("0.2", page(6, R.id.tvMileageData));
    }

    @Test
    public void theFeatureTextOffersTheFullVersion() {
        driveAndOpenStatistics();
        // The feature text opens a dialog. Buy sends a view intent for another package's store
        // page and closes the dialog, while OK closes it and starts nothing.
        tap(stat.findViewById(R.id.tvFeature));
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.btnBuy).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixrotor.ecodriveone", store.getDataString());
        assertFalse(buy.isShowing());
        tap(stat.findViewById(R.id.tvFeature));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void everyThirdVisitAsksForARating() {
        agreedBefore();
        launchMain();
        // The first two visits show nothing and the third shows the rating dialog. No moves the
        // period to 6, so the next dialog waits for visit 6. Yes then opens this app's store page
        // and sets the period to 100, and stopping the main screen saves the count and the period.
        openStatistics();
        openStatistics();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        openStatistics();
        Dialog vote = ShadowDialog.getLatestDialog();
        assertTrue(vote.isShowing());
        vote.findViewById(R.id.btnFeedbackNo).performClick();   // later: every sixth visit
        assertEquals(6, ActivityMain.votePeriod);
        for (int visit = 4; visit <= 6; visit++) {
            openStatistics();
        }
        vote = ShadowDialog.getLatestDialog();
        assertTrue(vote.isShowing());
        vote.findViewById(R.id.btnFeedbackYes).performClick();
        assertEquals("market://details?id=com.ixrotor.ecodrivefree", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(100, ActivityMain.votePeriod);
        mainController.pause().stop();
        assertEquals(6, app.getSharedPreferences("options", 0).getInt("vote108", 0));
        assertEquals(100, app.getSharedPreferences("options", 0).getInt("vote_period109", 0));
    }

    @Test
    public void infoShowsTheAboutDialog() {
        driveAndOpenStatistics();
        tap(stat.findViewById(R.id.ivInfo));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.btnOk).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void shareSendsTheCurrentPageAsText() {
        driveAndOpenStatistics();
        tap(stat.findViewById(R.id.ivShare));
        // Share starts a chooser that wraps the send intent. Its subject is the caption of the
        // page on show, the trip, and its text begins with the app name line and the trip figures.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("EcoDrive Free:\n0.2 km Eco score"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Top speed 72.0 km/h"));
    }

    @Test
    public void facebookSignsInAndPostsTheCurrentPage() {
        driveAndOpenStatistics();
        // One swipe moves to the NOW page, so the post carries that page's caption. The feed
        // request is read back from log lines under the Facebook tag, which are cleared just
        // before so only this tap counts.
        swipeToNextPage();
        ShadowLog.clear();
        tap(stat.findViewById(R.id.ivFacebook));
        List<String> posted = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
            posted.add(item.msg);
        }
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).startsWith("feed\n"));
        assertTrue(posted.get(0).contains("caption=My drive now"));
        assertTrue(posted.get(0).contains("description=0.2 km Eco score"));
    }

    @Test
    public void withoutANetworkNothingIsShared() {
        driveAndOpenStatistics();
        // With no active network both buttons stop at a toast, one from share and a second from
        // Facebook. No chooser is started and nothing is posted.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowLog.clear();
        tap(stat.findViewById(R.id.ivShare));
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        tap(stat.findViewById(R.id.ivFacebook));
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("Facebook").isEmpty());
    }
}
