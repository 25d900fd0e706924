/*
 * Handles the two buttons of ActivityStat's buy dialog: OK only cancels the dialog, while Buy
 * opens the store listing through an ACTION_VIEW intent on a market URI and then cancels the
 * dialog as well.
 */
package com.ixrotor.ecodrivefree;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class BuyDialogListener implements View.OnClickListener {

    final ActivityStat stat;

    BuyDialogListener(ActivityStat stat) {
    	this.stat = stat;
	}
    
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    	case R.id.btnOk:
	    		stat.buyDialog.cancel();
	    		break;
	    	case R.id.btnBuy:        	
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse("market://details?id=com.ixrotor.ecodriveone"));
	            stat.startActivity(intent);
	            stat.buyDialog.cancel();
	    	default:
	    		break;
	    }
	}

}
