package com.pelrario.ghostdetectorprank.makemeghost.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files to fit within a maximum size, keeping their alpha.
 */
public class StickerBitmapLoader {

    private final int maxWidth;
    private final int maxHeight;

    public StickerBitmapLoader(Context context, int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * With applyInSampling the file is decoded at a power-of-two fraction that still covers the
     * bounds. Returns null when the file cannot be decoded.
     */
    public Bitmap loadBitmap(String path, boolean applyInSampling) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        while (applyInSampling && options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            bitmap = BitmapScaler.scale(bitmap, maxWidth, maxHeight, BitmapScaler.ScaleMode.FIT);
        }
        return bitmap;
    }
}
