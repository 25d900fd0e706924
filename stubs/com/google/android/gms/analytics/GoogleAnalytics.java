/*
 * setLocalDispatchPeriod only stores the period; the real one sets dispatch timing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics, whose service can't be reached here. It hands out trackers that
 * keep their settings and send nothing.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    int localDispatchPeriod;

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
