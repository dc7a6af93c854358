package com.pelrario.ghostdetectorprank.makemeghost.image;

import android.view.MotionEvent;

/**
 * Follows the fingers on a view: where a touch is, how far it moved since the last event, and how
 * much two fingers spread apart.
 */
public class TouchController {

    private float lastX, lastY, lastSpan;
    private int lastCount;

    public TouchInfo onTouch(MotionEvent event) {
        TouchInfo info = new TouchInfo();
        info.action = event.getActionMasked();
        info.pointerCount = event.getPointerCount();
        info.x = event.getX();
        info.y = event.getY();
        float span = info.pointerCount > 1
                ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        // Moves count only between events with the same fingers down, so a finger landing or
        // lifting makes no jump.
        if (info.action == MotionEvent.ACTION_MOVE && info.pointerCount == lastCount) {
            info.dx = info.x - lastX;
            info.dy = info.y - lastY;
            if (lastSpan > 0 && span > 0) {
                info.scale = span / lastSpan;
            }
        }
        lastX = info.x;
        lastY = info.y;
        lastSpan = span;
        lastCount = info.pointerCount;
        return info;
    }

    /**
     * One touch event: its action, the first finger's place, its move since the last event and
     * the factor by which two fingers spread.
     */
    public static class TouchInfo {
        public int action;
        public int pointerCount;
        public float x, y, dx, dy;
        public float scale = 1;
    }
}
