/*
 * Checks the code typed into ActivityPref's unlock dialog. Cancel closes the dialog. OK compares
 * the text with three accepted spellings of one code; on a match it sets pendingState to 1 and
 * ActivityMain.opened, saves the options, hides the input, the button and the unlock layout, and
 * shows the success message.
 */
package com.ixrotor.ecodrivefree;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class UnlockDialogListener implements View.OnClickListener {

	final ActivityPref pref;
	private final EditText codeInput;
	private final Button okButton;
	private final TextView messageView;

	UnlockDialogListener(ActivityPref pref, EditText codeInput, Button okButton, TextView messageView) {
		this.pref = pref;
		this.codeInput = codeInput;
		this.okButton = okButton;
		this.messageView = messageView;
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    	case R.id.btnUnlockDialogCancel:
	    		pref.unlockDialog.cancel();
	    		break;
	    	case R.id.btnUnlockDialogOk:
	    		// pendingState 1 marks an earlier success, so pressing OK again after that only
	    		// closes the dialog.
	    		if (pref.pendingState == 1) {
	    			pref.unlockDialog.cancel();
	    		}
	    		if (codeInput.getText().toString().equals("getmyapps") || 
	    			codeInput.getText().toString().equals("GETMYAPPS") ||
	    			codeInput.getText().toString().equals("Getmyapps")	) {
	    				pref.pendingState = 1;
	    				ActivityMain.opened = true;
	    				pref.saveOptions();
	        			codeInput.setVisibility(View.GONE);
	        			okButton.setVisibility(View.GONE);
	        			pref.unlockLayout.setVisibility(View.GONE);
	        			messageView.setText(pref.getResources().getString(R.string.u_text2));
	    		}
	    		// Only a failed code, with no earlier success, resets pendingState to 0 and shows
	    		// the error text. Capital letters in any pattern other than the three listed also
	    		// fail the match.
	    		if (pref.pendingState != 1 && !codeInput.getText().toString().equals("getmyapps") && 
	    			!codeInput.getText().toString().equals("GETMYAPPS") && 
	    			!codeInput.getText().toString().equals("Getmyapps")) {
	    				pref.pendingState = 0;
	    				messageView.setText(pref.getResources().getString(R.string.u_text3));
	    		}
			    break;
	    	default:
	    		break;
	    }
    }

}
