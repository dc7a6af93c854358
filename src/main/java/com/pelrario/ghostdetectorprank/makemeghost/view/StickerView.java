/*
 * Keeps the stickers in a list whose order is the drawing order, so the last one is drawn on top
 * and hit tests walk it backwards. A touch goes through TouchController; on a press the view first
 * checks the selected sticker's delete and edit icons, then looks for the sticker under the
 * finger, and reports each case to the StickerListener, which decides selection. Later moves drag
 * or scale the sticker picked on that press. getFinalBitmap redraws the same content without
 * controls into a bitmap the size of the background.
 */
package com.pelrario.ghostdetectorprank.makemeghost.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.ghostdetectorprank.makemeghost.image.StickerImage;
import com.pelrario.ghostdetectorprank.makemeghost.image.TouchController;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a centred background with ghost stickers over it. A touch selects the sticker under it;
 * one finger drags it and two fingers scale it. The selected sticker's icons delete or edit it.
 */
public class StickerView extends View {

    /**
     * May be null; then only stickers are drawn and the final bitmap takes the view's size.
     */
    private Bitmap background;
    private final List<StickerImage> images = new ArrayList<>();
    private final TouchController touchController = new TouchController();
    private StickerListener listener;
    /**
     * The sticker picked by the last press; moves act on it until the next press, and it stays
     * null when the press hit an icon or empty space.
     */
    private StickerImage touched;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap background) {
        this.background = background;
        invalidate();
    }

    /**
     * The live list, so changes made by callers show on the next draw.
     */
    public List<StickerImage> getImages() {
        return images;
    }

    public void addImage(StickerImage image) {
        // The new sticker is the one to be marked, so the others are unmarked.
        for (StickerImage other : images) {
            other.setSelected(false);
        }
        // Appended last, so it is drawn above the others and wins hit tests where they overlap.
        images.add(image);
    }

    public void removeImage(StickerImage image) {
        images.remove(image);
        invalidate();
    }

    /**
     * Puts the top-left corner of the newest image, or of every image when onlyNewest is false,
     * at position.
     */
    public void loadImages(Context context, boolean onlyNewest, int[] position) {
        // With an empty list, first is 0 and the loop does nothing; position needs at least two
        // entries, x then y.
        int first = onlyNewest ? Math.max(0, images.size() - 1) : 0;
        for (int i = first; i < images.size(); i++) {
            images.get(i).setPosition(position[0], position[1]);
        }
        invalidate();
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas, true);
    }

    private void drawContent(Canvas canvas, boolean withControls) {
        if (background != null) {
            // Centred: in a 1080x1920 view, a 720x1280 background starts at (180, 320).
            canvas.drawBitmap(background, (getWidth() - background.getWidth()) / 2f,
                    (getHeight() - background.getHeight()) / 2f, null);
        }
        for (StickerImage image : images) {
            image.draw(canvas, withControls);
        }
    }

    /**
     * The background with the stickers on it, without frames or icons, at the background's size.
     */
    public Bitmap getFinalBitmap() {
        int width = background != null ? background.getWidth() : getWidth();
        int height = background != null ? background.getHeight() : getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifts the centred layout so the background lands at the bitmap's origin: with the
        // 1080x1920 view and 720x1280 background the shift is (-180, -320), and the stickers move
        // by the same amount, keeping their place on the background.
        canvas.translate((width - getWidth()) / 2f, (height - getHeight()) / 2f);
        drawContent(canvas, false);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchController.TouchInfo info = touchController.onTouch(event);
        if (info.action == MotionEvent.ACTION_DOWN) {
            touched = null;
            StickerImage selected = null;
            // If several are selected, the last one in the list wins.
            for (StickerImage image : images) {
                if (image.isSelected()) {
                    selected = image;
                }
            }
            // Icons are tested before the stickers, so a selected sticker's icon takes priority
            // over any sticker beneath it.
            if (selected != null && selected.hitsDeleteIcon(info.x, info.y)) {
                if (listener != null) {
                    listener.onDeleteRequested(selected, info, true);
                }
            } else if (selected != null && selected.hitsEditIcon(info.x, info.y)) {
                if (listener != null) {
                    listener.onEditRequested(selected, info, true);
                }
            } else {
                // The topmost sticker under the finger, or none.
                for (int i = images.size() - 1; i >= 0 && touched == null; i--) {
                    if (images.get(i).contains(info.x, info.y)) {
                        touched = images.get(i);
                    }
                }
                if (listener != null) {
                    if (touched != null) {
                        listener.onStickerTouched(touched, info);
                    }
                    // Called with null when the press hit no sticker, so the listener can clear
                    // the selection.
                    listener.onSelectionChanged(touched, info);
                }
            }
        } else if (info.action == MotionEvent.ACTION_MOVE && touched != null) {
            // TouchController reports a move only between events with the same finger count; with
            // two fingers, scale is the ratio of the new spread to the old.
            if (info.pointerCount == 1) {
                touched.moveBy(info.dx, info.dy);
            } else {
                touched.scaleBy(info.scale);
            }
        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming to the view.
        return true;
    }

    public interface StickerListener {
        void onStickerTouched(Object sticker, TouchController.TouchInfo operation);

        /**
         * Both calls in this view pass true for iconTapped.
         */
        void onDeleteRequested(Object sticker, TouchController.TouchInfo operation, boolean iconTapped);

        void onEditRequested(Object sticker, TouchController.TouchInfo operation, boolean iconTapped);

        void doubleClick();

        void onSelectionChanged(Object sticker, TouchController.TouchInfo operation);
    }
}
