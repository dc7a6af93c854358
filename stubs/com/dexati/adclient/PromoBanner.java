package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner of promoted apps, which no registry serves. It shows
 * nothing.
 */
public class PromoBanner {

    public static void show(Application application, LinearLayout layout, int count, String[] keys,
                            String[] titles, String[] packages, Integer[] icons) {
    }
}
