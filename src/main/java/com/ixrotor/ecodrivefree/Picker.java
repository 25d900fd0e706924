package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number picker with +/- buttons. Button presses keep the value between 0 and maxValue, and a long
 * press starts auto-repeat.
 */
public class Picker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	
	protected PickerListener changeListener;
	boolean incrementing, decrementing;
	protected int value = 240;
	protected long repeatDelay = 300;
	protected int repeatCount = 0;
	protected int maxValue = 1000;
	/**
	 * Posted to the handler when a long press starts. The incrementing and decrementing flags
	 * record which button started it.
	 */
	private final Runnable repeatRunnable = new PickerScrollTicker(this);
	final Handler handler;
	private PickerButton incrementButton;
	private PickerButton decrementButton;
	private TextView valueText;
	
	public Picker(Context context) {
		this(context, null);
	}
	
	public Picker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public Picker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.picker, this, true);
		
		// The Handler binds to the looper of the thread that builds the view.
		handler = new Handler();
		
		incrementButton = (PickerButton) findViewById(R.id.increment);
		incrementButton.setOnClickListener(this);
		incrementButton.setOnLongClickListener(this);
		incrementButton.setNumberPicker(this);
		
		decrementButton = (PickerButton) findViewById(R.id.decrement);
		decrementButton.setOnClickListener(this);
		decrementButton.setOnLongClickListener(this);
		decrementButton.setNumberPicker(this);
		
		valueText = (TextView) findViewById(R.id.picker_text);		
		
		// Applies the disabled look to the buttons and text when the view starts out disabled.
		if(!this.isEnabled()) {
			setEnabled(false);
		}
		
		refreshText();
	}
	
	/**
	 * Shows the current value in the text field.
	 */
	protected void refreshText() {
		valueText.setText(value + "");
	}
	
	/**
	 * Stops the repeated increment (called when the increment button is released)
	 */
	public void stopIncrement() {
		incrementing = false;
		repeatCount = 0;
	}
	
	/**
	 * Stops the repeated decrement (called when the decrement button is released)
	 */
	public void stopDecrement() {
		decrementing = false;
		repeatCount = 0;
	}
	
	/**
	 * Calls the onValueChanged listener.
	 */
	protected void notifyChanged() {
		if(changeListener != null) {
			changeListener.onValueChanged(this, value);
		}
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * If the touch does not involve a long-press, increment or decrement the value
	 * and notify the listener.
	 */
	@Override
	public void onClick(View v) {
		// At either limit the value and listener stay as they are, but the text is still
		// refreshed.
		if(R.id.increment == v.getId() && value < maxValue) {
			value += 1;
			notifyChanged();
		} else if(R.id.decrement == v.getId() && value > 0) {
			value -= 1;
			notifyChanged();
		}
		refreshText();
	}
	
	/**
	 * When a long touch is detected on the increment or decrement button, start
	 * the autoincrementer.
	 */
	@Override
	public boolean onLongClick(View v) {		
		valueText.clearFocus();
		valueText.requestFocus();
		
		if(R.id.increment == v.getId()) {
			incrementing = true;
			handler.post(repeatRunnable);
		} else if(R.id.decrement == v.getId()) {
			decrementing = true;
			handler.post(repeatRunnable);
		}
		
		// Returning true consumes the long press, so onClick does not also fire for it.
		return true;
	}
	
	/**
	 * Prevent button presses and update to look 'gray' if user calls setEnabled(false)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		incrementButton.setEnabled(enabled);
		decrementButton.setEnabled(enabled);
		
		valueText.setEnabled(enabled);
		if(enabled) {
			valueText.setBackgroundResource(R.drawable.picker_bg_enabled);
			valueText.setTextColor(0xFFFFFFFF);
		} else {
			valueText.setBackgroundResource(R.drawable.picker_bg_disabled);
			valueText.setTextColor(0xFF888888);
		}
	}
	
	/**
	 * Set the maximum value the Picker can have.
	 * 
	 * @param max	The maximum value
	 */
	public void setMax(int max) {
		// The current value is not clamped to the new maximum. The listener is called even though
		// the value is unchanged.
		maxValue = max;
		notifyChanged();
		refreshText();
	}
	
	/**
	 * Set a listener to be notified when the value is changed.
	 * 
	 * @param listener	The listener
	 */
	public void setOnChangeListener(PickerListener listener) {
		changeListener = listener;
	}
	
	/**
	 * Set the Picker's value after construction.
	 * 
	 * @param value	The new value
	 */
	public void setValue(int value) {
		// No range check. The listener is called even when the value is the same.
		this.value = value;
		notifyChanged();
		refreshText();
	}
}
