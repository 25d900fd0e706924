/*
 * Facebook dialog listener whose four callbacks all return at once, for dialogs where success,
 * error and cancel alike need no follow-up from ActivityStat.
 */
package com.ixrotor.ecodrivefree;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

class FacebookNoopListener implements DialogListener {

	final ActivityStat stat;
	
	FacebookNoopListener(ActivityStat stat){
		this.stat = stat;
	}
	
	@Override
	public void onComplete(Bundle values) {
    }

    @Override
    public void onFacebookError(FacebookError e) {
    }

    @Override
    public void onError(DialogError e) {
    }

    @Override
    public void onCancel() {
    }

}
