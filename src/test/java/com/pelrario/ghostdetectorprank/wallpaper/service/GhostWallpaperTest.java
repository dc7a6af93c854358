/*
 * Checks the wallpaper feature end to end. It goes from the hub through the wallpaper screen into
 * settings, saves a ghost choice and a background option through PrefUtils, and reopens settings
 * to see them shown again. It then makes the live wallpaper engine draw into a 480x800 bitmap and
 * checks colours pixel by pixel. It counts the samples of each colour, and it follows the edges of
 * one ghost colour to see how it moves between frames. The stored choices must be set before an
 * engine is started, since each engine draws the choice stored when it is made.
 */
package com.pelrario.ghostdetectorprank.wallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RadioButton;

import com.pelrario.ghostdetectorprank.GhostPrankNotificationActivity;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.ghostpopup.utils.PrefUtils;
import com.pelrario.ghostdetectorprank.wallpaper.GhostWallpaperActivity;
import com.pelrario.ghostdetectorprank.wallpaper.WallpaperSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GhostWallpaperTest {

    /**
     * ARGB values that are compared to pixels with exact equality. DARK and SCARY are checked as
     * backgrounds and GHOST_ONE and GHOST_TWO as ghost colours.
     */
    private static final int DARK = 0xFF101010, SCARY = 0xFF3E2723, GHOST_ONE = 0xFFF5F5F5, GHOST_TWO = 0xFFB9F6CA;

    @Test
    public void settingsSaveTheChoiceAndShowItAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GhostPrankNotificationActivity hub = Robolectric.setupActivity(GhostPrankNotificationActivity.class);
        hub.findViewById(R.id.button_wallpaper).performClick();
        GhostWallpaperActivity wallpaper = Robolectric.buildActivity(GhostWallpaperActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        wallpaper.findViewById(R.id.button_settings).performClick();
        Intent settingsIntent = shadowOf(wallpaper).getNextStartedActivity();
        WallpaperSettingActivity settings = Robolectric.buildActivity(WallpaperSettingActivity.class, settingsIntent).setup().get();
        // With nothing saved, the first option is checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.radio1)).isChecked());
        // Ghost 3 and option 2 are picked. Save stores both and finishes the screen, which the
        // PrefUtils reads then confirm.
        settings.findViewById(R.id.imageview_ant3).performClick();
        settings.findViewById(R.id.radio2).performClick();
        settings.findViewById(R.id.button_save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(3, PrefUtils.getWallpaperGhost(settings));
        assertEquals(2, PrefUtils.getWallpaperOption(settings));

        // A new screen built from the same intent reads the saved values back. It checks the
        // second option and the selected drawable on the third ghost's image.
        WallpaperSettingActivity reopened = Robolectric.buildActivity(WallpaperSettingActivity.class, settingsIntent).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.radio2)).isChecked());
        assertEquals(R.drawable.btn_bothghost_selected, shadowOf(((android.widget.ImageView)
                reopened.findViewById(R.id.imageview_ant3)).getDrawable()).getCreatedFromResId());
    }

    /** A new engine for the stored choice, on a 480x800 surface. */
    private static MyWallpaperService.GhostEngine startEngine() {
        // setupService runs onCreate. The surface size must be set before any frame, since the
        // tests read positions against 480x800.
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        MyWallpaperService.GhostEngine engine = (MyWallpaperService.GhostEngine) service.onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        return engine;
    }

    /**
     * Every frame is drawn on a new Canvas over the same bitmap, so the bitmap keeps what was
     * drawn before.
     */
    private static void drawFrames(MyWallpaperService.GhostEngine engine, Bitmap surface, int frames) {
        for (int frame = 0; frame < frames; frame++) {
            engine.drawFrame(new Canvas(surface));
        }
    }

    /** Draws frames of a new engine for the stored choice and counts each colour's pixels. */
    private static int[] drawEngine(int... colours) {
        // Draws 60 frames, then samples every fourth pixel both ways, 120x200 = 24000 samples. It
        // counts exact matches for each colour. The first colour must be the background, checked
        // at the top-left corner. The surface is then destroyed so the engine's work ends before
        // the next engine starts.
        MyWallpaperService.GhostEngine engine = startEngine();
        Bitmap surface = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        drawFrames(engine, surface, 60);
        int[] counts = new int[colours.length];
        for (int x = 0; x < 480; x += 4) {
            for (int y = 0; y < 800; y += 4) {
                for (int c = 0; c < colours.length; c++) {
                    counts[c] += surface.getPixel(x, y) == colours[c] ? 1 : 0;
                }
            }
        }
        assertEquals(colours[0], surface.getPixel(0, 0));
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        return counts;
    }

    @Test
    public void theEngineDrawsTheChosenGhostsOnTheChosenBackground() {
        PrefUtils.setWallpaperGhost(RuntimeEnvironment.getApplication(), 3);
        PrefUtils.setWallpaperOption(RuntimeEnvironment.getApplication(), 2);
        // Both ghosts move in at the same pace, so the second, drawn last, may hide the first.
        assertTrue(drawEngine(SCARY, GHOST_TWO)[1] > 100);

        PrefUtils.setWallpaperGhost(RuntimeEnvironment.getApplication(), 1);
        PrefUtils.setWallpaperOption(RuntimeEnvironment.getApplication(), 1);
        int[] counts = drawEngine(DARK, GHOST_ONE, GHOST_TWO);
        // Ghost 1 on option 1 gives a dark background with more than 100 samples of GHOST_ONE and
        // none of GHOST_TWO.
        assertTrue(counts[1] > 100);
        assertEquals(0, counts[2]);
    }

    /** The left, top and bottom of the colour's pixels. */
    private static int[] edges(Bitmap surface, int colour) {
        // Returns {leftmost x, top y, bottom y}. The start values 480, 800 and -1 stay as they are
        // if the colour is absent. For a row width of 480, i = 961 gives x = 1 and y = 2.
        int[] pixels = new int[480 * 800];
        surface.getPixels(pixels, 0, 480, 0, 0, 480, 800);
        int[] edges = {480, 800, -1};
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == colour) {
                edges[0] = Math.min(edges[0], i % 480);
                edges[1] = Math.min(edges[1], i / 480);
                edges[2] = Math.max(edges[2], i / 480);
            }
        }
        return edges;
    }

    @Test
    public void wallpaperGhostsGlideLeftAtOneHeight() {
        PrefUtils.setWallpaperGhost(RuntimeEnvironment.getApplication(), 3);
        MyWallpaperService.GhostEngine engine = startEngine();
        Bitmap surface = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // By then the ghost has come in whole from the right edge.
        drawFrames(engine, surface, 60);
        int[] early = edges(surface, GHOST_TWO);
        // After 40 more frames the leftmost pixel is further left, while the top and bottom rows
        // are the same, so the motion is horizontal only.
        drawFrames(engine, surface, 40);
        int[] late = edges(surface, GHOST_TWO);
        assertTrue(late[0] < early[0]);
        assertEquals(early[1], late[1]);
        assertEquals(early[2], late[2]);
    }
}
