/*
 * Shows a ghost image chosen at random, tinted green, at a random spot fully inside the view for
 * ten seconds. The hosting context is told through PositioningListener when the ghost appears and
 * when it is hidden. updateBounds must have recorded the view size before
 * showGhostAtRandomPosition can place anything. getFinalBitmap captures what the view currently
 * shows.
 */
package com.pelrario.ghostdetectorprank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.pelrario.ghostdetectorprank.data.GhostImages;

import java.util.Random;

public class GhostPositioningView extends View {

    private PositioningListener listener;
    private Rect ghostRect;
    private Rect boundsRect;

    private Bitmap ghostBitmap;

    private Paint paint;
    private boolean ghostVisible = false;

    public boolean isGhostVisible() {
        return ghostVisible;
    }

    public GhostPositioningView(Context context) {
        super(context);
        init(context);
    }

    public GhostPositioningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GhostPositioningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The hosting context must implement PositioningListener, or this cast throws
        // ClassCastException.
        this.listener = (PositioningListener) context;
        paint = new Paint();
        paint.setColor(0xFF00FF00);
        // Multiplying by opaque green keeps only the green channel of each pixel, which tints the
        // ghost green.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(0xFF00FF00, PorterDuff.Mode.MULTIPLY);
        paint.setColorFilter(colorFilter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(ghostRect != null && ghostVisible) {
            canvas.drawBitmap(ghostBitmap, null, ghostRect, paint);
        }
    }

    public void updateBounds() {
        boundsRect = new Rect(0, 0, getWidth(), getHeight());
    }

    public void setGhostImage(int ghostId) {
        ghostBitmap = BitmapFactory.decodeResource(getResources(), ghostId);
        // The ghost is drawn at half the bitmap's pixel size. This rect also holds the position
        // that showGhostAtRandomPosition gives it.
        ghostRect = new Rect(0, 0, ghostBitmap.getWidth()/2, ghostBitmap.getHeight()/2);
    }

    public Bitmap getFinalBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public void setGhostVisible(boolean ghostVisible) {
        this.ghostVisible = ghostVisible;
    }

    public void showGhostAtRandomPosition() {
        int x,y;
        Random random = new Random();
        int ghostCount = GhostImages.ghostIds.length;
        if (ghostCount >= 0) {
            // Picks one ghost image uniformly at random from GhostImages.ghostIds.
            setGhostImage(GhostImages.ghostIds[random.nextInt(ghostCount)]);
        } else {
            setGhostImage(GhostImages.ghostIds[0]);
        }

        if(ghostRect != null && boundsRect != null) {
            // Tries random top-left corners until the ghost lies fully inside the view. For
            // example, a 200x150 ghost in a 1000x800 view is accepted only for x up to 800 and y
            // up to 650.
            do {
                if(getWidth() > 0 && getHeight() > 0) {
                    x = random.nextInt(getWidth());
                    y = random.nextInt(getHeight());
                } else {
                    x = 0;
                    y = 0;
                }
                ghostRect.offsetTo(x, y);
            }
            while (!boundsRect.contains(ghostRect));
            listener.onGhostPlaced();
            ghostVisible = true;
            // Hides the ghost again after 10 seconds, on the thread that made this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ghostVisible = false;
                    listener.onGhostHidden();
                    invalidate();
                }
            }, 10*1000);
            invalidate();
        } else {
            // With no bounds recorded, nothing is shown; this call only captures the view size so
            // that the next call can place a ghost.
            updateBounds();
        }
    }

    public interface PositioningListener {
        void onGhostPlaced();
        void onGhostHidden();
    }
}
