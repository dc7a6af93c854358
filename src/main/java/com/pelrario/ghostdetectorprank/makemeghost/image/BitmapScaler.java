package com.pelrario.ghostdetectorprank.makemeghost.image;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a given box.
 */
public class BitmapScaler {

    public enum ScaleMode {
        /** Inside the box, keeping the aspect ratio. */
        FIT
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height, ScaleMode mode) {
        float factor = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }
}
