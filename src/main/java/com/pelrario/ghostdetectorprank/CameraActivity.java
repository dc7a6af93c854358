/*
 * Shows the back camera's live preview with a GhostPositioningView on top and, every SCAN_INTERVAL
 * milliseconds while the activity is resumed, asks the view for a ghost when none is visible. The
 * preview needs both an open camera from onResume and a valid surface from the holder callbacks;
 * startPreview is called from each side, so whichever comes last starts it. The view reports
 * placing and hiding a ghost through PositioningListener, which switches the status text between
 * detected and scanning. onPause stops the scan loop and releases the camera, and onResume opens
 * it again.
 */
package com.pelrario.ghostdetectorprank;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.pelrario.ghostdetectorprank.view.GhostPositioningView;

import java.io.IOException;

/**
 * The ghost detector: the back camera's preview with a GhostPositioningView over it, which places
 * a ghost now and then while none shows.
 */
public class CameraActivity extends AppCompatActivity implements GhostPositioningView.PositioningListener, SurfaceHolder.Callback {

    /**
     * Milliseconds between scans, and also the delay before the first scan after resume.
     */
    private static final int SCAN_INTERVAL = 3000;

    private final Handler handler = new Handler();
    /**
     * Null while paused, or when Camera.open found no camera or failed; startPreview checks for
     * that.
     */
    private Camera camera;
    private SurfaceHolder holder;
    private GhostPositioningView ghostView;
    private TextView status;

    // The view's first call only records its bounds; later calls place a ghost.
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!ghostView.isGhostVisible()) {
                ghostView.showGhostAtRandomPosition();
            }
            // Reposts itself, so the loop keeps running until onPause removes it.
            handler.postDelayed(this, SCAN_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ghostView = findViewById(R.id.ghost_view);
        status = findViewById(R.id.detector_status);
        holder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be
            // reached; the activity then runs with no preview.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        startPreview();
        handler.postDelayed(scan, SCAN_INTERVAL);
    }

    @Override
    protected void onPause() {
        // Removed first so no scan runs after the activity has paused.
        handler.removeCallbacks(scan);
        if (camera != null) {
            camera.stopPreview();
            // Releasing lets other apps open the camera; the field is cleared so startPreview does
            // nothing until onResume opens it again.
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // A surface that is not yet created or already gone cannot take the preview, so the call
        // waits for surfaceCreated or surfaceChanged.
        if (camera != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onGhostPlaced() {
        status.setText(R.string.ghost_detected);
    }

    @Override
    public void onGhostHidden() {
        status.setText(R.string.scanning);
    }
}
