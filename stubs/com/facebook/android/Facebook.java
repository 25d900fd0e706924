/*
 * authorizeCallback ignores its arguments here, while the real client uses them to finish a
 * pending sign-in.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook client, whose sign-in service can't be reached here. authorize
 * completes at once; dialog logs the action with its parameters and completes.
 */
public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        listener.onComplete(new Bundle());
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        StringBuilder text = new StringBuilder(action);
        for (String key : parameters.keySet()) {
            text.append('\n').append(key).append('=').append(parameters.get(key));
        }
        Log.i("Facebook", text.toString());
        listener.onComplete(parameters);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
