package com.pelrario.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the native ad helper, which is not rebuilt: no ad is ever ready, so the layout
 * stays empty.
 */
public class NativeAdHelper {

    public static void showNextAd(LinearLayout layout, Context context) {
    }
}
