/*
 * Animates one sprite whose frames are rectangles on a shared bitmap. The constructor sizes the
 * bounds to the full area width, keeps the first frame's aspect ratio and centers them in the
 * area. Each drawFrame call then moves the bounds by the velocity, steps to the next frame and
 * draws it rotated about its own center.
 */
package com.pelrario.ghostdetectorprank.talkingghost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

public class TalkingGhost {
    private final int sizeIndex;
    private RectF bounds;



    private RectF area;
    private List<Rect> frames;
    private int frameIndex;
    private float rotation;

    // Current movement vector, in pixels per frame.
    private PointF velocity = new PointF();

    // The direction the ghost is facing.
    public int direction;
    float scale = 1.0f;


    public RectF getBounds() {
        return bounds;
    }

    public TalkingGhost(List<Rect> frames, float width, float height, int sizeIndex) {
        this.sizeIndex = sizeIndex;
        this.area = new RectF(0, 0, width, height);

        this.frames = frames;

        // The starting bounds take the first frame's size so that computeBounds can read its
        // height-to-width ratio before resizing.
        bounds = new RectF(0, 0, scale * frames.get(0).width(), scale * frames.get(0).height());
        setupDirection();
        afterSetup();
        finishSetup();

    }

    private void afterSetup() {

    }

    private void finishSetup() {

    }

    public float getRotation() {
        return rotation;
    }


    // Called when the ghost is created.
    private void setupDirection() {
        direction = TalkingGhostGeometry.getStartDirection();
        computeBounds();
        Log.e("rect", bounds.toString());
    }

    /**
     * Every sizeIndex case gives the full area width. For example, a 100x200 frame in a 500x800
     * area becomes 500x1000, and offsetTo then gives left 0 and top -100 so the centers line up.
     * The centering math assumes the bounds start at the origin, which bounds.set ensures.
     */
    private void computeBounds() {
        float newWidth;
        switch (sizeIndex) {
            case 0:
                newWidth = 1.0f * area.width();
                break;
            case 1:
                newWidth = 1.0f * area.width();
                break;
            case 2:
                newWidth = 1.00f * area.width();
                break;
            default:
                newWidth = 1.0f * area.width();
        }
        float scaleFactor = bounds.height() / bounds.width();
        float newHeight = scaleFactor * newWidth;
        bounds.set(0, 0, scale * newWidth, newHeight * scale);
        bounds.offsetTo(area.centerX() - bounds.centerX(), area.centerY() - bounds.centerY());
    }

    private void advance() {
        bounds.offset(velocity.x, velocity.y);
        // The index wraps back to 0 after the last frame, so the frames play in a loop.
        if (frameIndex == frames.size() - 1) {
            frameIndex = 0;
        } else {
            frameIndex = frameIndex + 1;
        }
    }

    public void drawFrame(Canvas canvas, Bitmap bitmap) {
        // Because the frame advances before drawing, the first call draws frame 1 when there is
        // more than one frame.
        advance();
        // save and restore keep the rotation from affecting anything the canvas draws afterwards.
        canvas.save();
        // Rotating to the same effect as Matrix does.
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(bitmap, frames.get(frameIndex), bounds, null);
        canvas.restore();
    }
}
