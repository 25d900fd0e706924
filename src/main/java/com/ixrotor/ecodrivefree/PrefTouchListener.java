/*
 * Gives the back and info icons one background colour on ACTION_DOWN and another on ACTION_UP, and
 * acts only on release. Back shows an Appodeal ad when ads are enabled and one is loaded, saves
 * the options, then finishes.
 */
package com.ixrotor.ecodrivefree;

import android.view.MotionEvent;
import android.view.View;

import com.appodeal.ads.Appodeal;

class PrefTouchListener implements View.OnTouchListener {
   final ActivityPref prefs;

   PrefTouchListener(ActivityPref prefs) {
   	this.prefs = prefs;
   }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// define menu button actions
		switch (v.getId()) {
			case R.id.ivBack: { 
				if (event.getAction() == MotionEvent.ACTION_DOWN) prefs.backButton.setBackgroundColor(0xFF4E5F6E);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					prefs.backButton.setBackgroundColor(0xFF35404A);
					if (ActivityMain.adsEnabled && Appodeal.isLoaded(1)) Appodeal.show(prefs, 1);
					prefs.saveOptions(); 
					prefs.finish();
				}
				break;
			}
	   	
			case R.id.ivInfo: { 
				if (event.getAction() == MotionEvent.ACTION_DOWN) prefs.infoButton.setBackgroundColor(0xFF4E5F6E);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					prefs.infoButton.setBackgroundColor(0xFF35404A);
					prefs.showAboutDialog();
				}
				break;
			}
		}
		// Returning true for every event keeps the rest of the gesture, including ACTION_UP,
		// coming to this listener.
		return true;

	}
}
