package com.dexati.adclient;

import android.app.Application;

/**
 * Stand-in for the ad network's interstitials, which no registry serves. None is ever ready, and
 * showing one does nothing.
 */
public class InterstitialHelper {

    public static boolean isReady(Application application) {
        return false;
    }

    public static void show() {
    }
}
