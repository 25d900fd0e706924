/*
 * Handles the buttons of ActivityStat's vote dialog. Every answer closes the dialog, and the two
 * answers also adjust the shared ActivityMain.votePeriod counter.
 */
package com.ixrotor.ecodrivefree;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FeedbackDialogListener implements View.OnClickListener {

    final ActivityStat stat;

    FeedbackDialogListener(ActivityStat stat) {
    	this.stat = stat;
	}
    
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    	case R.id.btnOk:
	    		stat.voteDialog.cancel();
	    		break;
	    	case R.id.btnFeedbackYes:
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse("market://details?id=com.ixrotor.ecodrivefree"));
	            stat.startActivity(intent);
	    		ActivityMain.votePeriod = 100;
	    		stat.voteDialog.cancel();
	    		break;
	    	// A first "No", while votePeriod is below 6, raises it to 6. A later "No", with the
	    	// value already 6 or more, sets 100, the same value the Yes branch stores.
	    	case R.id.btnFeedbackNo:
	    		if(ActivityMain.votePeriod < 6){
	    			ActivityMain.votePeriod = 6;
	    		}else{
	    			ActivityMain.votePeriod = 100;
	    		}
	    		stat.voteDialog.cancel();
	    		break;
	    	default:
	    		break;
	    }
	}

}
