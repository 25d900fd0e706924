/*
 * A Button that tells its Picker to stop auto-repeating when a touch or trackball press ends or
 * the centre or enter key is released. Its id decides whether it stops incrementing or
 * decrementing. setNumberPicker must link it to a Picker before any release reaches stopRepeat, as
 * the Picker constructor does.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

public class PickerButton extends Button {
	
	private Picker numberPicker;
	
	public PickerButton(Context context) {
		super(context);
	}
	
	public PickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PickerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Clears the picker's repeat flag for this direction and resets its repeat count; a button
	 * with any other id does nothing.
	 */
	private void stopRepeat() {
		if(R.id.increment == this.getId()) {
			this.numberPicker.stopIncrement();
			
		} else if(R.id.decrement == this.getId()) {
			this.numberPicker.stopDecrement();
		}
	}
	
	private void handleRelease(MotionEvent e) {
		// Cancel counts as a release, so a touch that a parent takes over also ends the repeat.
		if(e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
			stopRepeat();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			stopRepeat();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		handleRelease(e);
		return super.onTouchEvent(e);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		handleRelease(e);
		return super.onTrackballEvent(e);
	}
	
	public void setNumberPicker(Picker picker) {
		this.numberPicker = picker;
	}
}
