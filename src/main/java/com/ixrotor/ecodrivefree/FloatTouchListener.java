/*
 * Lets the user drag FloatService's overlay window and open ActivityMain with a tap. ACTION_DOWN
 * records the window position and the raw touch point. ACTION_MOVE offsets the window by the
 * finger's travel, pushes the layout to the window manager and copies the coordinates into
 * ActivityMain.floatSpeedX and floatSpeedY. ACTION_UP treats a release near the start as a tap.
 * The params object is shared with FloatService's layoutParams.
 */
package com.ixrotor.ecodrivefree;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class FloatTouchListener implements View.OnTouchListener {
	final FloatService service;
	private WindowManager.LayoutParams params;
	private int startX;
    private int startY;
    private float touchRawX;
    private float touchRawY;
    
    FloatTouchListener(FloatService service, WindowManager.LayoutParams params){
    	this.service = service;
    	this.params = params;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = params.x;
                startY = params.y;
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
    			// Both axes must stay under 10 raw pixels, so a drag that ends 8 px right and 3 px
    			// down of its start still counts as a tap.
    			if ((Math.abs(event.getRawX()-touchRawX)<10) && (Math.abs(event.getRawY()-touchRawY)<10) ){
    		        Intent intent = new Intent(service.getApplicationContext(), ActivityMain.class);
    		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
    		        		| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		        service.getApplicationContext().startActivity(intent);
    			}
                break;
            case MotionEvent.ACTION_MOVE:
                params.x = startX + (int) (event.getRawX() - touchRawX);
                params.y = startY + (int) (event.getRawY() - touchRawY);
                ActivityMain.floatSpeedX = params.x;
                ActivityMain.floatSpeedY = params.y;
                FloatService.windowManager.updateViewLayout(FloatService.overlayView, params);
                FloatService.layoutParams = params;
        }
        // Returning false leaves every event unconsumed.
        return false;
    }        	
        	
}
