/*
 * The enable methods only store flags; the real tracker acts on them.
 */
package com.google.android.gms.analytics;

/**
 * Stand-in for a Google Analytics tracker: it keeps its settings and sends nothing.
 */
public class Tracker {

    final String trackingId;
    boolean exceptionReporting;
    boolean advertisingIdCollection;
    boolean autoActivityTracking;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }
}
