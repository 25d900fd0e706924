/*
 * Seeds the saveddata and options preferences as an earlier run would have left them, then opens
 * the main screen so it loads them. It follows the chart button to ActivityStat and reads the
 * results of loadStatistics from its fields rather than from the drawn pages. The metric and
 * imperial tests share one seed, and the last test seeds the two vote counters just short of the
 * point where the visit counter wraps.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules under the statistics screen: each period's figures in each unit, and the vote counter. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreenRulesTest extends AppTestSupport {

    private ActivityStat openStatistics() {
        tap(main.findViewById(R.id.ivBtnChart));
        return open(ActivityStat.class);
    }

    /** Figures an earlier run saved: distances of 10 to 60 km and matching speeds for six periods. */
    private ActivityStat savedFiguresOpenedIn(boolean metric) {
        agreedBefore();
        // The units option is written before the main screen opens, so it is loaded together with
        // the figures.
        app.getSharedPreferences("options", 0).edit().putBoolean("units", metric).commit();
        SharedPreferences.Editor saved = app.getSharedPreferences("saveddata", 0).edit();
        // Period i gets 10 × (i + 1) km, a top speed of 100 + i and i + 1 minutes, so a figure
        // read from the wrong key stands out.
        String[] periods = {"Trip", "Day", "Tom", "Week", "Month", "All"};
        for (int i = 0; i < periods.length; i++) {
            saved.putFloat("mileage" + periods[i], 10f * (i + 1));
            saved.putFloat("speed" + periods[i] + "Max", 100f + i);
            saved.putLong("durationRun" + periods[i], 60_000L * (i + 1));
        }
        saved.commit();
        openMain();
        return openStatistics();
    }

    @Test
    public void eachPeriodReadsItsOwnFiguresInMetricUnits() {
        ActivityStat stat = savedFiguresOpenedIn(true);
        // Page 1 is the live drive and reads no saved key, so the saved periods sit on pages 0 and
        // 2 to 6. Every seeded distance has two integer digits, so the first eight characters hold
        // the whole distance and its unit.
        int[] pages = {0, 2, 3, 4, 5, 6};
        String[] captions = {"My trip", "My driving today", "My driving the previous day", "My driving this week",
                "My driving this month", "My driving in all"};
        for (int i = 0; i < pages.length; i++) {
            stat.loadStatistics(pages[i]);
            assertEquals(captions[i], stat.shareCaption);
            assertEquals(String.format("%.1f km ", 10f * (i + 1)), stat.shareDescription.substring(0, 8));
            assertEquals(100f + i, stat.topSpeedValue, 0.001f);
            assertEquals(60_000L * (i + 1), stat.timeValue);
        }
        stat.loadStatistics(1);
        assertEquals("My drive now", stat.shareCaption);
        assertEquals(0f, stat.distanceValue, 0f);
    }

    @Test
    public void imperialUnitsDivideDistanceAndSpeedButNotTime() {
        ActivityStat stat = savedFiguresOpenedIn(false);
        // Page 6 holds the All period: 60 km / 1.609 is 37.29 mi, and 105 km/h / 1.609 is 65.26
        // mph. Six minutes stays 360,000 ms and prints as 06:00.
        stat.loadStatistics(6);
        assertEquals(37.29f, stat.distanceValue, 0.01f);   // 60 km
        assertEquals(65.26f, stat.topSpeedValue, 0.01f);   // 105 km/h
        assertEquals(360_000L, stat.timeValue);
        assertEquals(true, stat.shareDescription.startsWith("37.3 mi "));
        assertEquals(true, stat.shareDescription.contains("65.3 mph"));
        assertEquals(true, stat.shareDescription.endsWith("Moving time 06:00."));
    }

    @Test
    public void theVisitCounterWrapsAfter40() {
        agreedBefore();
        // The seed is visit 39 with a period of 100. The next visit is 40, and the one after wraps
        // to 0, which is a multiple of 100 and so shows the rating dialog.
        app.getSharedPreferences("options", 0).edit().putInt("vote108", 39).putInt("vote_period109", 100).commit();
        launchMain();
        openStatistics();                          // visit 40: 40 is not a multiple of 100
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        openStatistics();                          // past 40 the count starts at 0 again
        assertEquals(0, ActivityMain.voteCount);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
