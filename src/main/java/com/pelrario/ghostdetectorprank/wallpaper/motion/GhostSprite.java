/*
 * Represents one animated ghost. At creation it is sized from sizeIndex and the area, then placed
 * and aimed according to mode. A prank ghost fills the width and stays centered. The game ghost
 * with size 10 rises from below the bottom. Any other ghost enters from an edge through
 * GhostGeometry. Each drawFrame call moves the bounds by the velocity, advances the frame and
 * draws it with a Paint whose alpha fades a prank ghost out. Once the ghost is done, GhostAnimator
 * removes it.
 */
package com.pelrario.ghostdetectorprank.wallpaper.motion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

public class GhostSprite {

    private boolean isPrank;
    private Paint paint;
    private boolean done;
    private boolean fading = false;

    private RectF bounds;
    private RectF area;

    private List<Rect> frames;
    private int frameIndex;
    private int startX, startY;
    private float rotation;

    // Current movement vector, in pixels per frame.
    private PointF velocity = new PointF();

    // The direction the ghost is facing.
    public int direction;
    float scale = 1.0f;
    private boolean isLwp;

    public RectF getBounds() {
        return bounds;
    }

    private final int sizeIndex;

    /**
     * Field initializers such as savedFrameCount = -1 run before this body, whatever their
     * position in the class. Every field must be assigned before setupPosition reads it, and the
     * bounds start at the first frame's size so computeScale can take the aspect ratio.
     */
    public GhostSprite(List<Rect> frames, float width, float height, int sizeIndex, int frameCount, boolean isGame, float speed, boolean isPrank, boolean isLwp) {
        paint = new Paint();
        this.isLwp = isLwp;
        this.isPrank = isPrank;
        this.speed = speed;
        this.isGame = isGame;
        this.frameCount = frameCount;
        this.sizeIndex = sizeIndex;
        this.area = new RectF(0, 0, width, height);

        savedFrameCount = frameCount;

        this.frames = frames;

        bounds = new RectF(0, 0, scale * frames.get(0).width(), scale * frames.get(0).height());
        setupPosition();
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

    public void setListener(GhostListener listener) {
        this.listener = listener;
    }

    // Called when an ghost is first spawned.
    private void setupPosition() {
        Log.v("KM", "isGame= " + isGame + ", isLWP= " + isLwp + ", isPrank= " + isPrank);
        // The game ghost with size 10 uses edge 1, and other game ghosts use edge 0. All non-game
        // ghosts use edge 3.
        if (isGame) {
            // size index 10 is the game ghost
            if (sizeIndex == 10) {
                // in game ghost fly bottom to top
                direction = GhostGeometry.getGameDirection();
            } else {
                direction = GhostGeometry.getDefaultDirection();
            }
        } else if (isLwp) {
            direction = GhostGeometry.getLwpDirection();
        } else {
            direction = GhostGeometry.getLwpDirection();
        }

        // Resizing must come before placement, because both placement helpers use the bounds' size
        // and expect them at the origin.
        computeScale();

        // A prank ghost stays centered with zero velocity and zero rotation.
        if (isPrank) {
            bounds.offsetTo(area.centerX() - bounds.centerX(), area.centerY() - bounds.centerY());
        } else {
            if (sizeIndex == 10) {

                // The game ghost starts at a random x, just below the bottom edge once turned
                // upright by its rotation.
                startX = (int) (Math.random() * area.width());
                // For example, a 200-wide frame gives center x 100, so in a 1920-high area the
                // center is placed at y 2020.
                startY = (int) (area.height() + bounds.centerX());
                bounds = GhostGeometry.moveCenterTo(bounds, startX, startY);
                velocity = GhostGeometry.spawnVelocity(direction, speed, bounds, area);
                // The computed velocity is replaced with a straight climb of speed pixels per
                // frame.
                velocity.x = 0;
                velocity.y = -speed;
            } else {
                bounds = GhostGeometry.placeOnEdge(bounds, direction, area);
                velocity = GhostGeometry.spawnVelocity(direction, speed, bounds, area);
                // A wallpaper ghost drifts only horizontally, and with rotation 0 it stays
                // upright.
                if (isLwp) {
                    velocity.y = 0;
                }
            }
            if (isLwp) {
                rotation = 0f;
            } else {
                rotation = GhostGeometry.directionAngle(velocity);
            }
            Log.e("rect", bounds.toString());
        }

    }

    /**
     * Sets the width from the area height: 0.4 for size 0 and any unknown size, 0.3 for size 1 and
     * 0.2 for size 2. Size 10 keeps the frame width, and prank mode uses the full area width. The
     * height keeps the frame's aspect ratio. For example, a 100x150 frame in a 1080x1920 area at
     * size 1 becomes 576x864, placed at the origin.
     */
    private void computeScale() {
        float newWidth;
        switch (sizeIndex) {
            case 0:
                newWidth = 0.4f * area.height();
                break;
            case 1:
                newWidth = 0.3f * area.height();
                break;
            case 2:
                newWidth = 0.2f * area.height();
                break;
            case 10:
                newWidth = 1.00f * bounds.width();
                break;
            default:
                newWidth = 0.4f * area.height();
        }
        if (isPrank) {
            newWidth = area.width();
        }
        float scaleFactor = bounds.height() / bounds.width();
        float newHeight = scaleFactor * newWidth;
        Log.v("KM", "Scale factor = " + scaleFactor + ", sizeIndex=" + sizeIndex + ", newWidth=" + newWidth);
        bounds.set(0, 0, scale * newWidth, newHeight * scale);
    }

    private boolean isGame;
    private int frameCount;
    private int savedFrameCount = -1;
    private GhostListener listener;
    private float speed;

    private void advance() {

        bounds.offset(velocity.x, velocity.y);
        // A prank ghost that reaches the last frame stays there. Every later frame calls
        // onGhostProgress(1) and lowers alpha by 30, going 255, 225 and so on down to 15, and it
        // is marked done on the ninth fading frame, when alpha would be -15. Other ghosts wrap
        // back to frame 0.
        if (frameIndex == frameCount - 1) {
            // finished sprite
            if (isPrank) {
                fading = true;
                if (listener != null) {
                    listener.onGhostProgress(1);
                }
            }
            if(isPrank && fading) {
                float alpha = paint.getAlpha() - 30;
                if(alpha >= 0) {
                    paint.setAlpha((int) alpha);
                }
                if(alpha < 0) {
                    done = true;
                }
                Log.e("km", "alpha " + alpha);
            }
            if (!fading) {
                frameIndex = 0;
            }
        } else {
            frameIndex = frameIndex + 1;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            done = true;
            return true;
        }
    });


    public void drawFrame(Canvas canvas, Bitmap bitmap) {
        advance();
        canvas.save();
        // The paint carries the fade alpha. Rotation is not applied when drawing; it only feeds
        // the off-screen test in GhostGeometry.removeOutsideGhost.
        canvas.drawBitmap(bitmap, frames.get(frameIndex), bounds, paint);
        canvas.restore();
    }

    public boolean isDone() {
        return done;
    }
}
