package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the ad network's manager, which no registry serves. No ad is ever ready, and
 * showing one does nothing.
 */
public class AdManager {

    public static boolean shouldLoad(Application application) {
        return false;
    }

    public static void load() {
    }

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static void showAd() {
    }

    public static boolean shouldShowOnExit(Application application) {
        return false;
    }

    public static void showOnExit(Activity activity) {
    }
}
