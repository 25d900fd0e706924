/*
 * Handles touches on ActivityStat's toolbar icons and its feature text. Each icon darkens on
 * ACTION_DOWN and takes its resting color on ACTION_UP, where the action runs. Back shows an
 * Appodeal ad when ads are enabled and one is loaded, then finishes; info opens the feedback
 * dialog. Facebook and share need a network and otherwise show a toast. The feature text opens the
 * buy dialog.
 */
package com.ixrotor.ecodrivefree;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;

class StatTouchListener implements View.OnTouchListener {

    final ActivityStat stat;

    StatTouchListener(ActivityStat stat) {
    	this.stat = stat;
	}
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (v.getId()) {
	    	case R.id.ivBack:
	    		if (event.getAction() == MotionEvent.ACTION_DOWN){
	    			stat.backIcon.setBackgroundColor(0xFF4E5F6E);
	    		}
	            if (event.getAction() == MotionEvent.ACTION_UP){
		    		stat.backIcon.setBackgroundColor(0xFF35404A);
             		if (ActivityMain.adsEnabled && Appodeal.isLoaded(1)) {
             			Appodeal.show(stat, 1);
             		}
	            	stat.finish();
	            }
	            break;
        	case R.id.ivInfo:
        		if (event.getAction() == MotionEvent.ACTION_DOWN){
        			stat.infoIcon.setBackgroundColor(0xFF4E5F6E);
        		}
        		if (event.getAction() == MotionEvent.ACTION_UP){
    		    	stat.infoIcon.setBackgroundColor(0xFF35404A);
        			stat.showFeedbackDialog(1);
        		}
        		break;
        	case R.id.ivFacebook:
        		if (event.getAction() == MotionEvent.ACTION_DOWN){
        			stat.facebookIcon.setBackgroundColor(0xFF4E5F6E);
        		}
        		if (event.getAction() == MotionEvent.ACTION_UP){
        			// The Facebook and share icons return to transparent, unlike back and info,
        			// which return to a solid dark color.
        			stat.facebookIcon.setBackgroundColor(0x00FFFFFF);
        			// Statistics for the selected page, tracked in periodIndex by
        			// StatPageChangeListener, are loaded first so the shared figures match that
        			// page.
        			if(stat.isNetworkAvailable()){
            			stat.loadStatistics(stat.periodIndex);
            			stat.authorizeFacebook();
        			}else{
        				Toast.makeText(stat, stat.getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        			}
        		}
        		break;
        	case R.id.ivShare:
        		if (event.getAction() == MotionEvent.ACTION_DOWN){
        			stat.shareIcon.setBackgroundColor(0xFF4E5F6E);
        		}
        		if (event.getAction() == MotionEvent.ACTION_UP){
        			stat.shareIcon.setBackgroundColor(0x00FFFFFF);
        			if(stat.isNetworkAvailable()){
            			stat.loadStatistics(stat.periodIndex);
            			stat.shareText();
        			}else{
        				Toast.makeText(stat, stat.getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        			}
        		}
        		break;
        	case R.id.tvFeature:
        		if (event.getAction() == MotionEvent.ACTION_UP){
        			stat.showBuyDialog(1);
        		}
        		break;
	    }
	    // Returning true consumes every event, even from views with no case, so the MOVE and UP
	    // events that follow a DOWN keep arriving here.
	    return true;
    }
	
}
