/*
 * Receives the result of a Facebook dialog for ActivityStat. Only successful completion acts, by
 * calling shareToFacebook, so a Facebook error, a dialog error or a cancel ends silently with
 * nothing shared.
 */
package com.ixrotor.ecodrivefree;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

class FacebookLoginListener implements DialogListener {

	final ActivityStat stat;
	
	FacebookLoginListener(ActivityStat stat){
		this.stat = stat;
	}
	
	@Override
	public void onComplete(Bundle values) {
    	stat.shareToFacebook();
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
