package com.pelrario.ghostdetectorprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.ghostdetectorprank.ghostonphone.GhostPhotoActivity;
import com.pelrario.ghostdetectorprank.view.GhostPositioningView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GhostSightingsTest {

    private GhostPrankNotificationActivity hub;

    @Before
    public void openHubWithPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hub = Robolectric.setupActivity(GhostPrankNotificationActivity.class);
    }

    private static final int GREEN = 1, BLUE = 2;

    /** Counts every other pixel whose channel (0 red, 1 green, 2 blue) is bright and the others dark. */
    private static int pixels(Bitmap bitmap, int channel) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                int pixel = bitmap.getPixel(x, y);
                int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
                boolean match = rgb[channel] > 180;
                for (int c = 0; c < 3; c++) {
                    match &= c == channel || rgb[c] < 80;
                }
                count += match ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void detectorPlacesAGhostInsideTheViewThenHidesIt() {
        hub.findViewById(R.id.button_detect_ghost).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        CameraActivity detector = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        GhostPositioningView view = detector.findViewById(R.id.ghost_view);
        TextView status = detector.findViewById(R.id.detector_status);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(view.isGhostVisible());
        assertEquals(detector.getString(R.string.ghost_detected), status.getText().toString());
        assertTrue(pixels(view.getFinalBitmap(), GREEN) > 500);

        shadowOf(view).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(view.isGhostVisible());
        assertTrue(shadowOf(view).wasInvalidated());
        assertEquals(detector.getString(R.string.scanning), status.getText().toString());
    }

    @Test
    public void aPickedPhotoGetsAGhostAndSaves() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File older = new File(pictures, "older.png"), newer = new File(pictures, "newer.jpg");
        for (File file : new File[]{older, newer}) {
            Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        assertTrue(older.setLastModified(1000000000L));

        hub.findViewById(R.id.button_ghost_on_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        GalleryTabActivity gallery = Robolectric.buildActivity(GalleryTabActivity.class, pick.intent).setup().get();
        assertEquals(hub.getString(R.string.select_an_image), gallery.getTitle().toString());
        assertEquals(2, gallery.getListAdapter().getCount());
        assertEquals("newer.jpg", gallery.getListAdapter().getItem(0));
        gallery.getListView().performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals(newer.getPath(), opened.getStringExtra("imguri"));
        GhostPhotoActivity photo = Robolectric.buildActivity(GhostPhotoActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        GhostPositioningView view = photo.findViewById(R.id.ghost_view);
        assertTrue(view.isGhostVisible());

        shadowOf(photo).clearNextStartedActivities();
        photo.findViewById(R.id.button_save).performClick();
        Idle.until(() -> shadowOf(photo).peekNextStartedActivity() != null);
        Intent sharing = shadowOf(photo).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(sharing.getStringExtra("imageUrl"));
        assertTrue(pixels(saved, GREEN) > 500);
        assertTrue(pixels(saved, BLUE) > 5000);
    }
}
