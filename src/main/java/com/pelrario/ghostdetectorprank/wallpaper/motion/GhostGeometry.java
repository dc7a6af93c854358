/*
 * Provides static helpers that place, steer and prune ghost bounds in area coordinates, for
 * GhostSprite and GhostAnimator. Edge codes are 0 top, 1 bottom, 2 left and 3 right. placeOnEdge
 * and moveCenterTo change the RectF passed in and return it. The pruning methods share a static
 * Matrix and RectF, so they give consistent results only when called from one thread at a time.
 */
package com.pelrario.ghostdetectorprank.wallpaper.motion;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;
import java.util.Random;

public class GhostGeometry {

    private static Matrix matrix = new Matrix();
    private static RectF rect = new RectF();
    private static RectF rect2 = new RectF();

    /**
     * The bounds must start at the origin, because the offsets use their current center as half
     * their size. An unknown edge code leaves the bounds unmoved.
     */
    public static RectF placeOnEdge(RectF bounds, int edge, RectF area) {

        Random random = new Random();
        int startIntervalX = 0;
        int startIntervalY = 0;
        if (area.width() > 0) {
            startIntervalX = random.nextInt((int) area.width());
        }
        if (area.height() > 0) {
            startIntervalY = random.nextInt((int) area.height());
        }

        switch (edge) {
            case 0:
                // For example, a 200x300 ghost on edge 0 gets top -250 and bottom 50, with its
                // center on the random x. Edge 2 puts the right side at 0 and edge 3 puts the left
                // side at the area width, both just outside the area.
                bounds.offsetTo(startIntervalX - bounds.centerX(), -(bounds.centerX() + bounds.centerY()));
                break;
            case 1:
                bounds.offsetTo(startIntervalX - bounds.centerX(), area.height() + (bounds.centerX() - bounds.centerY()));
                break;
            case 2:
                bounds.offsetTo(-bounds.width(), startIntervalY - bounds.centerY());
                break;
            case 3:
                bounds.offsetTo(area.width(), startIntervalY - bounds.centerY());
                break;
        }

        return bounds;
    }

    public static RectF moveCenterTo(RectF bounds, int cx, int cy) {
        // This is exact only for bounds at the origin. For example, (0,0,100,50) moved to
        // (200,100) becomes (150,75,250,125).
        bounds.offsetTo(cx - bounds.centerX(), cy - bounds.centerY());
        return bounds;
    }
    // Removes a ghost that has left the area.
    public static boolean removeOutsideGhost(RectF area, List<GhostSprite> ghosts) {
        boolean changed = false;
        for (int i = 0; i < ghosts.size(); i++) {
            // The bounds are rotated about their own center to get the box the turned sprite
            // covers. The first ghost whose box misses the area is removed, and stopping there
            // means no element is skipped after the removal.
            matrix.reset();
            matrix.postRotate(ghosts.get(i).getRotation(), ghosts.get(i).getBounds().centerX(), ghosts.get(i).getBounds().centerY());
            matrix.mapRect(rect, ghosts.get(i).getBounds());
            if (!rect.intersects(area.left, area.top, area.right, area.bottom)) {
                ghosts.remove(i);
                changed = true;
                break;
            }
        }
        return changed;
    }

    /**
     * Removes only the first ghost that reports done, so several finished ghosts take several
     * calls.
     */
    public static boolean removeFinishedGhost(List<GhostSprite> ghosts) {
        boolean changed = false;
        for (int i = 0; i < ghosts.size(); i++) {
            if (ghosts.get(i).isDone()) {
                ghosts.remove(i);
                changed = true;
                break;
            }
        }
        return changed;
    }

    // Calculates the angle that the ghost should be rotated by.
    public static float directionAngle(PointF velocity) {
        // Scale the vector up before measuring its angle.
        PointF p2 = new PointF(velocity.x * 100, velocity.y * 100);
        // For example, velocity (0, -5), moving up the screen, gives 270 from angleDegrees and 90
        // here, while (0, 5) gives 90 and -90.
        return (float) angleDegrees(p2) - 180f;
    }

    public static double angleDegrees(PointF p2) {
        // Translates p2 relative to the origin p1.
        PointF p1 = new PointF(0, 0);
        p2.x -= p1.x;
        p2.y -= p1.y;

        // Flipping y makes theta the usual counterclockwise angle. The mapping below turns it into
        // a clockwise screen angle in (0, 360], the same sense as Canvas rotation.
        double theta = Math.atan2(-p2.y, p2.x);

        // atan2() will not return a value greater than Math.PI; map the
        // result to a positive angle.
        theta = (theta < 0.0) ? Math.abs(theta) : (2.0 * Math.PI) - theta;
        return Math.toDegrees(theta);
    }

    /**
     * Aims the ghost at a point past the opposite edge, in the half away from its current
     * position. The displacement is divided by the area size over speed, so one crossing takes
     * that many frames. For example, with a 1000x2000 area, speed 2 and a 200x300 ghost at left
     * 1000 and top 850 on edge 3, targetX is -200. If targetY is 1500, the velocity is (-1300/500,
     * 350/500) = (-2.6, 0.7). An unknown edge code, or an area whose centers are both 0, gives a
     * zero velocity.
     */
    public static PointF spawnVelocity(int edge, float speed, RectF bounds, RectF rect) {
        PointF v = new PointF();
        if (rect.centerX() > 0 || rect.centerY() > 0) {
            float targetX, targetY;
            Random random = new Random();

            switch (edge) {
                case 0:
                    if (bounds.centerX() > rect.centerX()) {
                        targetX = random.nextInt((int) rect.centerX());
                    } else {
                        targetX = rect.centerX() + random.nextInt((int) rect.centerX());
                    }
                    targetY = rect.height() + bounds.height();
                    v.x = (targetX - bounds.centerX()) / (rect.height() / speed);
                    v.y = (targetY - bounds.bottom) / (rect.height() / speed);
                    break;
                case 1:
                    if (bounds.centerX() > rect.centerX()) {
                        targetX = random.nextInt((int) rect.centerX());
                    } else {
                        targetX = rect.centerX() + random.nextInt((int) rect.centerX());
                    }
                    targetY = -bounds.height();
                    v.x = (targetX - bounds.centerX()) / (rect.height() / speed);
                    v.y = (targetY - bounds.bottom) / (rect.height() / speed);
                    break;
                case 2:
                    targetX = rect.width() + bounds.width();
                    if (bounds.centerY() > rect.centerY()) {
                        targetY = random.nextInt((int) rect.centerY());
                    } else {
                        targetY = rect.centerY() + random.nextInt((int) rect.centerY());
                    }
                    v.x = (targetX - bounds.centerX()) / (rect.width() / speed);
                    v.y = (targetY - bounds.bottom) / (rect.width() / speed);
                    break;
                case 3:
                    targetX = -bounds.width();
                    if (bounds.centerY() > rect.centerY()) {
                        targetY = random.nextInt((int) rect.centerY());
                    } else {
                        targetY = rect.centerY() + random.nextInt((int) rect.centerY());
                    }
                    v.x = (targetX - bounds.centerX()) / (rect.width() / speed);
                    v.y = (targetY - bounds.bottom) / (rect.width() / speed);
                    break;
            }
        } else {
            v.x = 0;
            v.y = 0;
        }
        return v;
    }

    /**
     * Fixed edge codes used by GhostSprite: 1 makes the game ghost rise from the bottom, 0 starts
     * at the top, and 3 enters from the right.
     */
    public  static  int getGameDirection(){
        return 1;
    }
    public  static  int getDefaultDirection(){
        return 0;
    }

    public static int getLwpDirection() {
    return 3;
    }
}
