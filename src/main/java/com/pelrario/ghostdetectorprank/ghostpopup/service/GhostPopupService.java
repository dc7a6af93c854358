/*
 * Runs the popup prank: ACTION_START adds a full-screen overlay window whose view builds a
 * GhostAnimator once it knows its size and draws it on every frame. A handler loop invalidates the
 * overlay every FRAME_DELAY milliseconds, so the animation moves only while that loop runs. When
 * the animator reports the ghosts finished, the overlay is removed and the service stops; any
 * other start intent and onDestroy take the same removal path, which clears the loop, window and
 * animator.
 */
package com.pelrario.ghostdetectorprank.ghostpopup.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.ghostpopup.constants.PopupConstants;
import com.pelrario.ghostdetectorprank.wallpaper.motion.GhostAnimator;
import com.pelrario.ghostdetectorprank.wallpaper.motion.GhostListener;

/**
 * Shows one prank ghost over whatever is on the screen, in a window that takes no touches, and
 * goes away when the ghost has faded.
 */
public class GhostPopupService extends Service implements GhostListener {

    /**
     * 50 ms between redraws, about 20 frames a second.
     */
    private static final int FRAME_DELAY = 50;
    /**
     * Layout of the popup sprite sheet; their product is the frame count passed to the animator.
     */
    private static final int SHEET_COLUMNS = 5, SHEET_ROWS = 4;

    private final Handler handler = new Handler();
    private WindowManager windowManager;
    private View overlay;
    private GhostAnimator animator;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            overlay.invalidate();
            handler.postDelayed(this, FRAME_DELAY);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && PopupConstants.ACTION_START.equals(intent.getAction())) {
            // A second start while the ghost shows adds no second window.
            if (overlay == null) {
                showOverlay();
            }
        } else {
            // Covers ACTION_STOP and a null intent alike.
            removeOverlay();
            stopSelf();
        }
        // Not restarted by the system after being killed, so no ghost comes back unasked.
        return START_NOT_STICKY;
    }

    private void showOverlay() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlay = new View(this) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // The animator needs the overlay's pixel size, which is known only here, so it is
                // created on layout and not in showOverlay.
                animator = new GhostAnimator();
                animator.setListener(GhostPopupService.this);
                animator.start(getContext(), R.drawable.popup_ghost_sheet, w, h, SHEET_COLUMNS, SHEET_ROWS,
                        SHEET_COLUMNS * SHEET_ROWS, false, true);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                if (animator != null) {
                    animator.draw(canvas);
                }
            }
        };
        // Android 8.0 and later reject TYPE_PHONE for app overlays and require
        // TYPE_APPLICATION_OVERLAY.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touchable, so keys and touches go to the apps underneath;
        // translucent lets those apps show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(overlay, params);
        handler.post(frame);
    }

    private void removeOverlay() {
        // Stops the frame loop first, so frame never runs on a null overlay.
        handler.removeCallbacks(frame);
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
        }
        if (animator != null) {
            animator.release();
            animator = null;
        }
    }

    @Override
    public void onGhostProgress(int progress) {
    }

    // Called from inside the overlay's draw, so the window goes after that draw.
    @Override
    public void onGhostsFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeOverlay();
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        removeOverlay();
        super.onDestroy();
    }
}
