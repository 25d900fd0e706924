package com.ixrotor.ecodrivefree;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Writes each accepted fix into GpsService's static fields and then broadcasts, so listeners see a
 * complete set of values for one fix.
 */
class GpsLocationListener implements LocationListener {

    final GpsService service;

    GpsLocationListener(GpsService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location currentLocation) {

        // Store the previous value.
        ActivityMain.gpsAccuracyPrev = (int) GpsService.previousAccuracy;
        GpsService.previousAccuracy = GpsService.currentAccuracy;
        // Accuracy is a radius encodes the 68th percentile of confidence where distance [m] is estimated to the
        // used coordinates, e.g. found using a satellite fix. Hence the true position with 68% probability lies
        // within a distance of accuracy to the position given by these coordinates.
        GpsService.currentAccuracy = currentLocation.getAccuracy();
        ActivityMain.gpsAccuracy = (int) GpsService.currentAccuracy;

        // Only use fixes with an accuracy better than 50 m.
        if (GpsService.currentAccuracy < 50f) {

            GpsService.lastLatitude = currentLocation.getLatitude();
            GpsService.lastLongitude = currentLocation.getLongitude();
            GpsService.rawAltitude = currentLocation.getAltitude();

            // Convert m/sec to km/h
            GpsService.rawSpeed = (currentLocation.getSpeed() / 1000f) * 3600f;
            GpsService.rawBearing = currentLocation.getBearing();

            // Get time since 1.1.1970.
            GpsService.gpsTimestamp = currentLocation.getTime();

            // Compute delta from last position (in km)
            if (service.currentLocation != null)
                GpsService.distanceDelta = (currentLocation.distanceTo(service.currentLocation) / 1000f);

            // Saved only after the delta is taken, so distanceDelta always spans from the previous
            // accepted fix. On the first fix no delta is computed and the old distanceDelta stays.
            service.currentLocation = currentLocation;

            // Called only after every field for this fix has been assigned.
            GpsService.updateStatistics();

            service.broadcastStatistics();

        } else {
            // Discard the inaccurate fix and reset the speed.
            currentLocation.reset();
            // Rejected fixes leave service.currentLocation at the last accepted fix, so the next
            // accepted delta covers the whole gap.
            GpsService.currentSpeed = 0f;
            ActivityMain.speedNow = 0f;
            service.broadcastStatistics();
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Broadcast that GPS has been disabled.
        GpsService.broadcastIntent = new Intent("com.ixrotor.ecodrivefree");
        GpsService.broadcastIntent.putExtra("gpsenabled", false);
        service.sendBroadcast(GpsService.broadcastIntent);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // We don't need to do anything for this event.
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // We don't need to do anything when the status changes.
    }
}
