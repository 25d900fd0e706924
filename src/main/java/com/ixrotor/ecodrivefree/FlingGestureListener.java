/*
 * Reduces a fling to one directional callback on SwipeHandler followed by onSwipe, using the axis
 * with the larger travel.
 */
package com.ixrotor.ecodrivefree;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SwipeHandler swipeHandler;

	FlingGestureListener(SwipeHandler swipeHandler) {
		this.swipeHandler = swipeHandler;
	}

	/**
	 * Claiming onDown lets GestureDetector keep tracking the gesture so that onFling can fire.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

		try {
			float distanceY = event2.getY() - event1.getY(); // Vertical swipe
			float distanceX = event2.getX() - event1.getX(); // Horizontal swipe

			// Ties go to the vertical branch, and both travel and speed must exceed 100. Example:
			// dx 150, dy -40 and velocityX 300 give onSwipeRight, while dx 80 gives nothing.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				if (Math.abs(distanceX) > 100 && Math.abs(velocityX) > 100) {
					if (distanceX > 0) {
						swipeHandler.onSwipeRight();
						swipeHandler.onSwipe();
						
					} else {
						swipeHandler.onSwipeLeft();
						swipeHandler.onSwipe();
					}
				}
			} else {
				if (Math.abs(distanceY) > 100 && Math.abs(velocityY) > 100) {
					if (distanceY > 0) {
						swipeHandler.onSwipeDown();
						swipeHandler.onSwipe();
					} else {
						swipeHandler.onSwipeUp();
						swipeHandler.onSwipe();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
}
