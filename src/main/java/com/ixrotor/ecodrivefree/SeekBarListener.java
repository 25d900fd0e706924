package com.ixrotor.ecodrivefree;

import android.widget.SeekBar;

/** Stores the seek bar position once the user stops dragging it */

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final ActivityPref prefs;

   SeekBarListener(ActivityPref prefs) {
   	this.prefs = prefs;
   }

	/**
	 * Intermediate positions are ignored. Only the final progress becomes soundVolume.
	 */
	@Override
	public void onProgressChanged(final SeekBar sb, final int progress, final boolean fromTouch) {
	}

	@Override
	public void onStartTrackingTouch(final SeekBar sb) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar sb) {
		ActivityMain.soundVolume = sb.getProgress();
	}

}
