/*
 * Keeps a floating speedometer above other apps. onCreate adds a SpeedometerView to the window
 * manager at a position stored in ActivityMain and attaches a touch listener, and onDestroy
 * removes the view. The fields are static so that other code can push readings through
 * updateOverlay while the service runs.
 */
package com.ixrotor.ecodrivefree;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatService extends Service {

	static WindowManager windowManager;
	static SpeedometerView overlayView;
	static WindowManager.LayoutParams layoutParams;
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding yields no binder.
		return null;
	}

	public static void updateOverlay(int speed, int maxSpeed, String speedText, int threshold1, int threshold2, int threshold3){
		// onCreate must have run first, because overlayView is null until then.
		overlayView.setSpeed(speed, maxSpeed, speedText, threshold1, threshold2, threshold3);  
	}
	
	@Override
	public void onCreate() {
		super.onCreate(); 	

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		overlayView = new SpeedometerView(this);
		 
		// TYPE_PHONE places the view above other apps, and FLAG_NOT_FOCUSABLE lets key input reach
		// the window behind it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		
		// With LEFT and TOP gravity, x and y are pixel offsets from the top-left corner of the
		// screen.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = ActivityMain.floatSpeedX;
		params.y = ActivityMain.floatSpeedY;

		windowManager.addView(overlayView, params);  

		try {  
			// The touch listener gets the same params object that was added with the view; any
			// exception while attaching it is ignored.
			overlayView.setOnTouchListener(new FloatTouchListener(this, params));
		} catch(Exception e){}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if (overlayView != null) windowManager.removeView(overlayView);
	}
}
