/*
 * Holds one sticker's bitmap, top-left corner and scale factor; getBounds derives the drawn
 * rectangle from them, and moving, scaling, bitmap swapping, hit tests and drawing all go through
 * it. Scaling and bitmap swapping keep the rectangle's centre, so the sticker grows or changes in
 * place. The delete and edit icons are centred on the top-left and bottom-right corners and react
 * to hits only while the sticker is selected and the icon has been set.
 */
package com.pelrario.ghostdetectorprank.makemeghost.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One ghost sticker on a StickerView: its bitmap, place and size, and while selected a frame in
 * its colour with the delete icon at the top-left corner and the edit icon at the bottom-right.
 */
public class StickerImage {

    private Bitmap bitmap;
    private String imagePath;
    private int color;
    private boolean selected;
    private Bitmap deleteIcon, editIcon;
    private float effectLevel = 10;
    /**
     * Top-left corner of the drawn rectangle, in view coordinates.
     */
    private float left, top;
    /**
     * Factor on the bitmap's pixel size; 1 draws it at its own size.
     */
    private float scale = 1;
    private final Paint framePaint = new Paint();

    public StickerImage(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, so the frame looks equally thick on every screen
        // density.
        framePaint.setStrokeWidth(2 * resources.getDisplayMetrics().density);
    }

    /**
     * Keeps the centre, so a rebuilt ghost stays where it was.
     */
    public void setBitmap(Bitmap bitmap) {
        RectF bounds = getBounds();
        this.bitmap = bitmap;
        // The new bitmap takes the current scale; for example, old bounds centred at (150, 100)
        // and a 60x40 bitmap at scale 2 give left 90 and top 60.
        left = bounds.centerX() - bitmap.getWidth() * scale / 2;
        top = bounds.centerY() - bitmap.getHeight() * scale / 2;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDeleteIcon(Bitmap deleteIcon) {
        this.deleteIcon = deleteIcon;
    }

    public void setEditIcon(Bitmap editIcon) {
        this.editIcon = editIcon;
    }

    public float getEffectLevel() {
        return effectLevel;
    }

    public void setEffectLevel(float effectLevel) {
        this.effectLevel = effectLevel;
    }

    public void setPosition(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public void moveBy(float dx, float dy) {
        left += dx;
        top += dy;
    }

    /**
     * Scales around the centre.
     */
    public void scaleBy(float factor) {
        RectF bounds = getBounds();
        scale *= factor;
        // Example: bounds (0, 0, 100, 100) and factor 2 give centre (50, 50), new left and top of
        // -50, and with the doubled scale new bounds of (-50, -50, 150, 150).
        left = bounds.centerX() - bounds.width() * factor / 2;
        top = bounds.centerY() - bounds.height() * factor / 2;
    }

    public RectF getBounds() {
        // Example: a 100x50 bitmap at scale 2 with left 10 and top 20 gives (10, 20, 210, 120).
        return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    public boolean hitsDeleteIcon(float x, float y) {
        RectF bounds = getBounds();
        // The icon is centred on the corner, so half of it lies outside the sticker's own bounds.
        return selected && deleteIcon != null && iconRect(deleteIcon, bounds.left, bounds.top).contains(x, y);
    }

    public boolean hitsEditIcon(float x, float y) {
        RectF bounds = getBounds();
        return selected && editIcon != null && iconRect(editIcon, bounds.right, bounds.bottom).contains(x, y);
    }

    /**
     * A rectangle of the icon's own size centred on the given point.
     */
    private static RectF iconRect(Bitmap icon, float centerX, float centerY) {
        return new RectF(centerX - icon.getWidth() / 2f, centerY - icon.getHeight() / 2f,
                centerX + icon.getWidth() / 2f, centerY + icon.getHeight() / 2f);
    }

    /**
     * Draws the sticker, and with controls its frame and icons while it is selected.
     */
    public void draw(Canvas canvas, boolean withControls) {
        RectF bounds = getBounds();
        // A null source rectangle draws the whole bitmap, stretched to the scaled bounds.
        canvas.drawBitmap(bitmap, null, bounds, null);
        if (withControls && selected) {
            // The colour is set on each draw, so a later setColor shows on the next frame.
            framePaint.setColor(color);
            canvas.drawRect(bounds, framePaint);
            if (deleteIcon != null) {
                canvas.drawBitmap(deleteIcon, null, iconRect(deleteIcon, bounds.left, bounds.top), null);
            }
            if (editIcon != null) {
                canvas.drawBitmap(editIcon, null, iconRect(editIcon, bounds.right, bounds.bottom), null);
            }
        }
    }
}
