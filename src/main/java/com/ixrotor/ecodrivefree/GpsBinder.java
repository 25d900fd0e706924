/*
 * Binder returned to bound clients; getService() gives them the GpsService instance passed to the
 * constructor.
 */
package com.ixrotor.ecodrivefree;

import android.os.Binder;

class GpsBinder extends Binder {

    final GpsService service;

    GpsBinder(GpsService service) {
        this.service = service;
    }

    GpsService getService() {
        return service;
    }
}
