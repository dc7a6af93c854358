/*
 * Robolectric tests, run with native graphics, for the sticker editor activity and its
 * StickerView. Each editor test first writes a cut-out PNG into CutConfig.cutDirectory, then opens
 * the editor with a frame and that path, and waits with Idle.until until the view holds the
 * expected stickers. The tests then drive the editor through touches, menu items and direct calls.
 * They cover sticker placement and selection, saving and handing the image to SharingActivity for
 * a send intent, and the crop and feather helpers called directly.
 */
package com.pelrario.ghostdetectorprank.makemeghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelrario.ghostdetectorprank.Idle;
import com.pelrario.ghostdetectorprank.MainActivity;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.SharingActivity;
import com.pelrario.ghostdetectorprank.makemeghost.config.CutConfig;
import com.pelrario.ghostdetectorprank.makemeghost.image.StickerImage;
import com.pelrario.ghostdetectorprank.makemeghost.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorTest {

    /** A cut-out: an opaque red square with transparent surroundings. */
    private static String writeCutOut() throws Exception {
        // A new ARGB_8888 bitmap starts fully transparent, so only the 30 by 30 square drawn from
        // 15 to 45 is opaque: 900 pixels.
        Bitmap cut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        new Canvas(cut).drawRect(15, 15, 45, 45, redPaint());
        File dir = new File(CutConfig.cutDirectory);
        dir.mkdirs();
        // The nanoTime suffix gives each call its own file, so the two cut-outs written in one
        // test do not overwrite each other.
        File file = new File(dir, "cut" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static android.graphics.Paint redPaint() {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.RED);
        return paint;
    }

    private static MakeMeGhostStickerActivity openEditor(String cutPath) throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // A null cutPath still puts the extra, and the wait below then expects an editor with no
        // sticker.
        Intent intent = new Intent().putExtra("frame", R.drawable.scarybackground_3).putExtra("croppedBmpPath", cutPath);
        final MakeMeGhostStickerActivity editor = Robolectric.buildActivity(MakeMeGhostStickerActivity.class, intent).setup().get();
        final StickerView view = editor.findViewById(R.id.stickerViewMakeMeGhost);
        // The wait ends once the view holds one sticker, or none when no cut-out path was given,
        // so callers can read getImages() right away.
        Idle.until(() -> view.getImages().size() == (cutPath == null ? 0 : 1));
        return editor;
    }

    private static void touch(StickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down and event times are both "now" and the meta state is 0, which is enough for the
        // view's touch handling to see a plain single-pointer event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void addingACutOutGivesAGhostSticker() throws Exception {
        MakeMeGhostStickerActivity editor = openEditor(writeCutOut());
        StickerView view = editor.findViewById(R.id.stickerViewMakeMeGhost);
        StickerImage sticker = view.getImages().get(0);
        RectF bounds = sticker.getBounds();
        // The bitmap reaches the sticker's right and bottom edges, so the sticker can be drawn at
        // its own view coordinates without clipping.
        Bitmap drawn = Bitmap.createBitmap((int) bounds.right + 1, (int) bounds.bottom + 1, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn), false);
        int opaque = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Any pixel with nonzero alpha counts, so a faded ghost look still passes as long
                // as more than 100 of the square's 900 pixels remain visible.
                opaque += Color.alpha(drawn.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(opaque > 100);
        // A new sticker is centred horizontally in the view, within one pixel.
        assertEquals(view.getWidth() / 2f, bounds.centerX(), 1);

        // Adding a second cut-out must take the selection from the first sticker and give it to
        // the new one.
        editor.onImageSelected(writeCutOut());
        Idle.until(() -> view.getImages().size() == 2);
        assertFalse(sticker.isSelected());
        assertTrue(view.getImages().get(1).isSelected());
    }

    @Test
    public void saveWritesTheImageAndSharingSendsIt() throws Exception {
        MakeMeGhostStickerActivity empty = openEditor(null);
        // With no sticker, saving shows the please-add-a-sticker toast instead of starting another
        // activity.
        empty.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(empty.getString(R.string.please_add_some_sticker), ShadowToast.getTextOfLatestToast());

        final MakeMeGhostStickerActivity editor = openEditor(writeCutOut());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The share screen may start some time after the save call, so the test waits for it
        // before taking the intent.
        Idle.until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent sharing = shadowOf(editor).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(sharing.getStringExtra("imageUrl"));
        StickerView view = editor.findViewById(R.id.stickerViewMakeMeGhost);
        // The saved file must match the width of the view's final bitmap.
        assertEquals(view.getFinalBitmap().getWidth(), saved.getWidth());

        SharingActivity share = Robolectric.buildActivity(SharingActivity.class, sharing).setup().get();
        share.findViewById(R.id.button_share).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content Uri whose path ends with the saved file's name.
        assertTrue(stream.getPath().endsWith(new File(sharing.getStringExtra("imageUrl")).getName()));
    }

    @Test
    public void touchesSelectAndTheIconsDeleteOrEdit() throws Exception {
        MakeMeGhostStickerActivity editor = openEditor(writeCutOut());
        StickerView view = editor.findViewById(R.id.stickerViewMakeMeGhost);
        StickerImage sticker = view.getImages().get(0);
        RectF bounds = sticker.getBounds();

        // A touch at (1, 1) is outside the sticker, so nothing is selected, and while unselected
        // even the top-left corner is not a delete-icon hit.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(sticker.isSelected());
        assertFalse(sticker.hitsDeleteIcon(bounds.left, bounds.top));
        touch(view, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        assertTrue(sticker.isSelected());
        // A move of (10, 5) from the touch point must shift the bounds by exactly that much.
        touch(view, MotionEvent.ACTION_MOVE, bounds.centerX() + 10, bounds.centerY() + 5);
        assertEquals(bounds.left + 10, sticker.getBounds().left, 0.01);
        assertEquals(bounds.top + 5, sticker.getBounds().top, 0.01);
        touch(view, MotionEvent.ACTION_UP, bounds.centerX() + 10, bounds.centerY() + 5);

        bounds = sticker.getBounds();
        // With the sticker selected, a touch on its bottom-right corner opens the ghost effect
        // control, as the seek bar title shows.
        touch(view, MotionEvent.ACTION_DOWN, bounds.right, bounds.bottom);
        assertEquals(editor.getString(R.string.ghost_effect), ((TextView) editor.findViewById(R.id.seekbar_title)).getText().toString());
        // A touch on its top-left corner deletes the sticker.
        touch(view, MotionEvent.ACTION_DOWN, bounds.left, bounds.top);
        assertTrue(view.getImages().isEmpty());
    }

    @Test
    public void cropToContentKeepsEveryContentPixel() {
        MakeMeGhostStickerActivity editor = Robolectric.buildActivity(MakeMeGhostStickerActivity.class).get();
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(2, 3, Color.RED);
        bitmap.setPixel(6, 8, Color.RED);
        // The content spans (2, 3) to (6, 8), so the crop is 6 - 2 + 1 = 5 wide and 8 - 3 + 1 = 6
        // high, and (6, 8) lands at (4, 5). The input is recycled, and an all-transparent bitmap
        // yields null.
        Bitmap cropped = editor.cropToContent(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(6, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(4, 5));
        assertTrue(bitmap.isRecycled());
        assertNull(editor.cropToContent(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void featherEdgesFadesFromTheContentEdgeInward() {
        MakeMeGhostStickerActivity editor = Robolectric.buildActivity(MakeMeGhostStickerActivity.class).get();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The red block fills x from 20 to 99. After feathering, alpha is 0 at the edge x = 20, 10
        // at x = 30, 76 at x = 40 and 255 at x = 60. The bottom row y = 99 is also 0, so the
        // bitmap border counts as an edge too. The source bitmap keeps its alpha, so feathering
        // returns a new bitmap.
        new Canvas(bitmap).drawRect(20, 0, 100, 100, redPaint());
        Bitmap feathered = editor.featherEdges(bitmap);
        assertEquals(0, Color.alpha(feathered.getPixel(10, 50)));
        assertEquals(0, Color.alpha(feathered.getPixel(20, 50)));
        assertEquals(10, Color.alpha(feathered.getPixel(30, 50)));
        assertEquals(76, Color.alpha(feathered.getPixel(40, 50)));
        assertEquals(255, Color.alpha(feathered.getPixel(60, 50)));
        assertEquals(0, Color.alpha(feathered.getPixel(60, 99)));
        assertEquals(255, Color.alpha(bitmap.getPixel(20, 50)));
    }
}
