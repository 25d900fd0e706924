package com.ixrotor.ecodrivefree;

import java.util.concurrent.TimeUnit;

/**
 * Sends message 0 to uiHandler every 25 ms, about 40 per second, for as long as ticking stays
 * true. An interrupt ends the loop.
 */
class FrameTicker implements Runnable {
   final ActivityMain activity;

   FrameTicker(ActivityMain activity) {
   	this.activity = activity;
   }

	@Override
	public void run() {
		try {
			while (activity.ticking) {
	         TimeUnit.MILLISECONDS.sleep(25);
	         activity.uiHandler.sendEmptyMessage(0);
           }
       } catch (InterruptedException e) {
           e.printStackTrace();
       }
	}

}
