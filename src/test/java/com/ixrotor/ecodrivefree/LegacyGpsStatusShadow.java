/*
 * Robolectric shadow of LocationManager that keeps GpsStatus listeners in a list and answers
 * getGpsStatus from the last GnssStatus a test reported. sendSatellites stores that status before
 * it calls any listener, so a listener that asks for the status inside its callback already sees
 * the new satellites.
 */
package com.ixrotor.ecodrivefree;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 15 still serves the GpsStatus listener API to apps that target API 29 or lower, as this
 * one does; Robolectric refuses it on every API above 30. This shadow serves it the way Android
 * does, from the GNSS status that a test sends with {@link #sendSatellites}.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {

    private final List<GpsStatus.Listener> gpsStatusListeners = new ArrayList<>();
    private GnssStatus lastStatus;

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.add(listener);
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        // Before any report arrives, callers get an empty status. Both cases use GpsStatus's
        // hidden factory methods, called through reflection.
        if (lastStatus == null) {
            return ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
        }
        return ReflectionHelpers.callStaticMethod(GpsStatus.class, "create",
                ClassParameter.from(GnssStatus.class, lastStatus), ClassParameter.from(int.class, 0));
    }

    /** Reports the satellites, as the GPS engine would, to every GpsStatus listener. */
    public void sendSatellites(GnssStatus status) {
        lastStatus = status;
        // Iterates over a copy, so a listener may add or remove listeners while it is being
        // called.
        for (GpsStatus.Listener listener : new ArrayList<>(gpsStatusListeners)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}
