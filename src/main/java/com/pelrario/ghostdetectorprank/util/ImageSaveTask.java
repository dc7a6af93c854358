package com.pelrario.ghostdetectorprank.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.pelrario.ghostdetectorprank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap into the app's folder under the external Pictures folder, off the main thread,
 * then hands the file to the listener. A failure shows a toast instead.
 */
public class ImageSaveTask extends AsyncTask<Void, Void, File> {

    private static final String FOLDER = "GhostDetectorPrank";

    private final Context context;
    private final Bitmap bitmap;
    private final boolean transparent;
    private final SaveResultListener listener;

    /**
     * transparent keeps the alpha channel in a PNG file; otherwise the image is saved as JPEG.
     */
    public ImageSaveTask(Context context, Bitmap bitmap, boolean transparent, SaveResultListener listener) {
        this.context = context;
        this.bitmap = bitmap;
        this.transparent = transparent;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "ghost_" + System.currentTimeMillis() + (transparent ? ".png" : ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(transparent ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
            return written ? file : null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT).show();
        } else {
            listener.onImageSaved(file);
        }
    }

    public interface SaveResultListener {
        void onImageSaved(File imageFile);
    }
}
