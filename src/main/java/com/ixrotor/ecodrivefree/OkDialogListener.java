/*
 * Closes ActivityPref's about dialog when its OK button is clicked and ignores clicks from any
 * other view.
 */
package com.ixrotor.ecodrivefree;

import android.view.View;

class OkDialogListener implements View.OnClickListener {

	final ActivityPref pref;

	OkDialogListener(ActivityPref pref) {
		this.pref = pref;
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    	case R.id.btnOk:
	    		pref.aboutDialog.cancel();
			    break;
	    	default:
	    		break;
	    }
    }

}
