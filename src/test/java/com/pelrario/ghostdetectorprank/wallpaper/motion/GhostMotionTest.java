/*
 * Tests the ghost motion classes on their own. GhostGeometry places a rect just past a numbered
 * edge and removes a ghost that has left the area. GhostSprite steps through frames and reports
 * progress to its listener, and a sprite either stays in place or rises from below the screen.
 * GhostAnimator posts ticks on the main looper and stops them on release. Native graphics mode
 * makes the Canvas and Bitmap calls draw for real.
 */
package com.pelrario.ghostdetectorprank.wallpaper.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import com.pelrario.ghostdetectorprank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GhostMotionTest {

    /**
     * Two 100x150 cells side by side. The 200x150 sheet bitmaps the tests draw from match this
     * layout.
     */
    private static final List<Rect> FRAMES = Arrays.asList(new Rect(0, 0, 100, 150), new Rect(100, 0, 200, 150));

    @Test
    public void placeOnEdgePutsTheGhostJustOutsideThatEdge() {
        RectF area = new RectF(0, 0, 1000, 2000);
        // Edge 3 puts the rect's left at the area's right, 1000. It keeps the width of 100 and
        // keeps the centre inside the area's height. Edge 2 puts the rect's right at 0.
        RectF right = GhostGeometry.placeOnEdge(new RectF(0, 0, 100, 200), 3, area);
        assertEquals(1000, right.left, 0);
        assertEquals(100, right.width(), 0);
        assertTrue(right.centerY() >= 0 && right.centerY() < 2000);
        RectF left = GhostGeometry.placeOnEdge(new RectF(0, 0, 100, 200), 2, area);
        assertEquals(0, left.right, 0);
    }

    @Test
    public void removeOutsideGhostTakesOnlyOneGhostThatLeftTheArea() {
        RectF area = new RectF(0, 0, 480, 800);
        List<GhostSprite> ghosts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ghosts.add(new GhostSprite(FRAMES, 480, 800, 1, 2, false, 2, true, false));
        }
        // All three ghosts start inside the area, so nothing is removed and the call returns
        // false.
        assertFalse(GhostGeometry.removeOutsideGhost(area, ghosts));
        GhostSprite gone = ghosts.get(1);
        // Ghost 1 is moved wholly right of the area and ghost 2 wholly below it. One call removes
        // only ghost 1 and leaves the list at 2, even though two ghosts are out.
        gone.getBounds().offsetTo(2000, 0);
        ghosts.get(2).getBounds().offsetTo(0, 5000);
        assertTrue(GhostGeometry.removeOutsideGhost(area, ghosts));
        assertEquals(2, ghosts.size());
        assertFalse(ghosts.contains(gone));
    }

    @Test
    public void aPrankGhostPlaysItsFramesOnceThenFadesAndIsDone() {
        final int[] progress = new int[1];
        GhostSprite ghost = new GhostSprite(FRAMES, 480, 800, 1, 2, false, 2, true, false);
        ghost.setListener(new GhostListener() {
            @Override
            public void onGhostProgress(int value) {
                progress[0] += value;
            }

            @Override
            public void onGhostsFinished() {
            }
        });
        // A 100-wide frame is scaled to the 480-wide screen and centred at half the 800 height.
        assertEquals(480, ghost.getBounds().width(), 0);
        assertEquals(400, ghost.getBounds().centerY(), 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        Bitmap sheet = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // For nine draws the sprite is not done, and the listener's values add up to 8 over those
        // draws. The tenth draw marks it done. The centre is still at 400 after that, so this
        // sprite never moved.
        for (int draw = 1; draw <= 9; draw++) {
            ghost.drawFrame(canvas, sheet);
            assertFalse(ghost.isDone());
        }
        assertEquals(8, progress[0]);
        ghost.drawFrame(canvas, sheet);
        assertTrue(ghost.isDone());
        assertEquals(400, ghost.getBounds().centerY(), 0);
    }

    @Test
    public void aGameGhostRisesFromJustBelowTheBottomEdge() {
        GhostSprite ghost = new GhostSprite(FRAMES, 480, 800, 10, 2, true, 2, false, false);
        RectF start = new RectF(ghost.getBounds());
        // The centre starts below the 800 bottom and within the 480 width.
        assertTrue(start.centerY() > 800 && start.centerX() >= 0 && start.centerX() <= 480);
        ghost.drawFrame(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)),
                Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888));
        // One draw lifts the top by 2 and leaves x unchanged. The sprite is still kept by
        // removeOutsideGhost, even though it is below the area.
        assertEquals(start.top - 2, ghost.getBounds().top, 0);
        assertEquals(start.centerX(), ghost.getBounds().centerX(), 0);
        List<GhostSprite> ghosts = new ArrayList<>(Arrays.asList(ghost));
        assertFalse(GhostGeometry.removeOutsideGhost(new RectF(0, 0, 480, 800), ghosts));
    }

    @Test
    public void releaseStopsTheGameTicks() {
        GhostAnimator animator = new GhostAnimator();
        animator.start(RuntimeEnvironment.getApplication(), R.drawable.ghost_sheet_1, 480, 800, 2, 1, 2, true, false);
        // A non-zero time means start posted at least one tick. After release, Duration.ZERO means
        // nothing is left queued on the looper.
        assertFalse(Duration.ZERO.equals(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()));
        animator.release();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
