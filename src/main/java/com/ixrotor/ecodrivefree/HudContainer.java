/*
 * A LinearLayout that, in HUD mode, draws its children upside down about its horizontal centre
 * line and mirrors touch y coordinates to match, so a tap reaches the child shown at that spot.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class HudContainer extends LinearLayout {

	boolean hudMode = false;
	
	public HudContainer(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	public HudContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}	
			
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save(android.graphics.Canvas.MATRIX_SAVE_FLAG);
	
		if(hudMode) {
			// Only the y scale is -1, so the x pivot has no effect.
			canvas.scale(1f, -1f, getWidth(), getHeight() / 2f);
		}
		
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Mirror touches so they match the vertically flipped drawing
		if(hudMode) {
			ev.setLocation(ev.getX(), getHeight() - ev.getY());
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	public void setHudMode(boolean hudMode) {
		// Takes effect on the next draw and the next touch event.
		this.hudMode = hudMode;
	}
	
	
}
