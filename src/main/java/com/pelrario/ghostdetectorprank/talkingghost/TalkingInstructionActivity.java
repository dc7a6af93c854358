/*
 * Records from the microphone into a cache file while the hold button is pressed and, on release,
 * plays that file back while a handler loop redraws a GhostView every FRAME_DELAY milliseconds.
 * Recorder, player and loop are torn down together by release, which runs before each new
 * recording, when playback completes or fails, and on pause. GhostView cuts its sprite sheet into
 * frames when it is sized and hands them to a TalkingGhost, which shows its next frame on every
 * draw, so the mouth moves only while the loop invalidates the view.
 */
package com.pelrario.ghostdetectorprank.talkingghost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelrario.ghostdetectorprank.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Talking ghost: while the button is held the microphone records; on release the ghost plays the
 * recording back and moves its mouth until playback ends.
 */
public class TalkingInstructionActivity extends AppCompatActivity {

    /**
     * 100 ms between redraws, ten ghost frames a second.
     */
    private static final int FRAME_DELAY = 100;

    private final Handler handler = new Handler();
    private GhostView ghostView;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File recording;

    private final Runnable talk = new Runnable() {
        @Override
        public void run() {
            ghostView.invalidate();
            handler.postDelayed(this, FRAME_DELAY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking_instruction);
        // One file serves every recording; each new one overwrites the last.
        recording = new File(getCacheDir(), "talking_ghost.3gp");
        ghostView = new GhostView(this);
        ((FrameLayout) findViewById(R.id.ghost_container)).addView(ghostView);
        findViewById(R.id.button_hold_to_talk).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN starts recording, and both ACTION_UP and ACTION_CANCEL end it, so a
                // cancelled gesture still leads to playback.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording();
                    play();
                }
                // Returning false lets the button handle the touch as well, such as showing its
                // pressed state.
                return false;
            }
        });
    }

    private void startRecording() {
        // Ends any playback and earlier recorder first, so the file is not read and written at the
        // same time.
        release();
        recorder = new MediaRecorder();
        // MediaRecorder needs its source, output format and encoder set in this order before
        // prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recording.getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is dropped, so stopRecording skips it.
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Released too soon: nothing was recorded.
            }
            recorder.release();
            recorder = null;
        }
    }

    private void play() {
        player = new MediaPlayer();
        try {
            player.setDataSource(recording.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The natural end of playback stops the redraw loop and frees the player.
                    release();
                }
            });
            player.prepare();
            player.start();
            // The redraw loop starts only once playback has started.
            handler.post(talk);
        } catch (IOException | RuntimeException e) {
            // A missing or unreadable file lands here and leaves nothing running.
            release();
        }
    }

    /**
     * Stops recording, playback and the ghost's motion.
     */
    private void release() {
        // Removing talk stops the redraws that move the mouth.
        handler.removeCallbacks(talk);
        stopRecording();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        release();
        super.onPause();
    }

    /**
     * Draws the TalkingGhost; each draw shows its next frame.
     */
    static class GhostView extends View {
        private static final int H_FRAMES = 2, V_FRAMES = 1;

        private final Bitmap sheet;
        TalkingGhost ghost;

        GhostView(Context context) {
            super(context);
            sheet = BitmapFactory.decodeResource(getResources(), R.drawable.talking_ghost_sheet);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The sheet's cells, row by row, as GhostAnimator.loadFrames splits a sheet.
            List<Rect> frames = new ArrayList<>();
            // The sheet is split into H_FRAMES by V_FRAMES equal cells; for example, a 400x200
            // sheet gives two 200x200 cells, (0, 0, 200, 200) and (200, 0, 400, 200).
            int width = sheet.getWidth() / H_FRAMES, height = sheet.getHeight() / V_FRAMES;
            for (int y = 0; y < V_FRAMES; y++) {
                for (int x = 0; x < H_FRAMES; x++) {
                    frames.add(new Rect(x * width, y * height, x * width + width, y * height + height));
                }
            }
            // Built again on every size change, with the new size.
            ghost = new TalkingGhost(frames, w, h, 0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Null until the first layout.
            if (ghost != null) {
                ghost.drawFrame(canvas, sheet);
            }
        }
    }
}
