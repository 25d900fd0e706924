/*
 * Base touch listener for swipe gestures: the constructor builds one GestureDetector around a
 * FlingGestureListener that is given this handler, and every hook is empty, so a swipe no subclass
 * overrides does nothing.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

/**
 * Touch listener that feeds its gestures to FlingGestureListener, which calls the swipe hooks
 * below. Subclasses override the hooks they need and hand touches to gestureDetector.
 */
abstract class SwipeHandler implements View.OnTouchListener {
	final GestureDetector gestureDetector;

	SwipeHandler(Context context) {
		gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
	}

	public void onSwipe() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}
}
