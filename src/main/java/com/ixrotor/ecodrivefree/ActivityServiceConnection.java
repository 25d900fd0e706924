/*
 * Connects ActivityMain to the GPS service: on connect it unwraps the GpsBinder into
 * activity.gpsService and sets the static serviceBound flag; on disconnect it clears gpsService.
 */
package com.ixrotor.ecodrivefree;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class ActivityServiceConnection implements ServiceConnection {
   final ActivityMain activity;

   ActivityServiceConnection(ActivityMain activity) {
   	this.activity = activity;
   }

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service) {
		// The cast requires the returned binder to be a GpsBinder, otherwise it throws
		// ClassCastException.
		activity.gpsService = ((GpsBinder) service).getService();
		ActivityMain.serviceBound = true;
		Log.d("DAN", "Activity Service Connected");
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		activity.gpsService = null;
		Log.d("DAN", "Activity Service Disonnected");
	}
}
