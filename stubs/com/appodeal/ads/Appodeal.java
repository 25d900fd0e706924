/*
 * initialize and setBannerViewId are empty here, while the real SDK starts up and sets banners.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Appodeal ad SDK, which can't be had here. It keeps the calls the app makes and
 * never loads an ad: isLoaded always answers false and show shows nothing.
 */
public class Appodeal {

    private static UserSettings userSettings;

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setBannerViewId(int viewId) {
    }

    public static UserSettings getUserSettings(Context context) {
        if (userSettings == null) {
            userSettings = new UserSettings();
        }
        return userSettings;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}
