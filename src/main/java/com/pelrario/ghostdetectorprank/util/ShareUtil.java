package com.pelrario.ghostdetectorprank.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.pelrario.ghostdetectorprank.R;

import java.io.File;

public class ShareUtil {

    /**
     * Tells the media scanner about a saved image, so galleries show it, and says where it is.
     */
    public static void handleSavedFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        Toast.makeText(context, context.getString(R.string.saved_to, file.getPath()), Toast.LENGTH_LONG).show();
    }
}
