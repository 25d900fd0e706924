/*
 * Launches the main screen after the agreement was accepted earlier and checks its first state: a
 * zero speed in km/h, the speedometer and compass views held in ActivityMain's static fields,
 * GpsService running and bound to the activity, and display ticks arriving.
 */
package com.ixrotor.ecodrivefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest extends AppTestSupport {

    @Test
    public void launcherOpensMainScreenWithGpsServiceStartedAndBound() throws Exception {
        agreedBefore();
        ActivityMain main = launchMain();

        assertEquals("0", ActivityMain.tvSpeed.getText().toString());
        assertEquals("km/h", ActivityMain.tvUnits.getText().toString());
        assertSame(main.findViewById(R.id.speedometer), ActivityMain.speedometerView);
        assertNotNull(ActivityMain.compassView);
        assertTrue(GpsService.isRunning());
        assertSame(service, main.gpsService);
        assertTrue(ActivityMain.serviceBound);
        // The loop polls at most 40 times, 50 ms apart, which is about two seconds. It idles the
        // main looper each round so queued ticks can run, and stops early once the counter moves.
        for (int wait = 0; wait < 40 && ActivityMain.orientationCounter == 0; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(ActivityMain.orientationCounter > 0); // FrameTicker's display ticks arrive
    }
}
