/*
 * Loads the photo named by the "imguri" extra at screen size, makes it the background of a
 * GhostPositioningView and places a ghost once the view has been laid out. When the view hides the
 * ghost, the listener makes it visible again, so it stays on the photo until the next tap moves
 * it. Saving renders the view to a bitmap through ImageSaveTask, whose result opens
 * SharingActivity with the file's path.
 */
package com.pelrario.ghostdetectorprank.ghostonphone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.SharingActivity;
import com.pelrario.ghostdetectorprank.makemeghost.image.StickerBitmapLoader;
import com.pelrario.ghostdetectorprank.util.ImageSaveTask;
import com.pelrario.ghostdetectorprank.util.ShareUtil;
import com.pelrario.ghostdetectorprank.view.GhostPositioningView;

import java.io.File;

/**
 * Puts a ghost at a random spot on a photo, where it stays, and saves the result.
 */
public class GhostPhotoActivity extends AppCompatActivity implements GhostPositioningView.PositioningListener, ImageSaveTask.SaveResultListener {

    private GhostPositioningView ghostView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghost_photo);
        ghostView = findViewById(R.id.ghost_view);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The photo is sampled down and fitted within the screen's pixel size, so the background
        // is no larger than the display.
        Bitmap photo = new StickerBitmapLoader(this, metrics.widthPixels, metrics.heightPixels)
                .loadBitmap(getIntent().getStringExtra("imguri"), true);
        ghostView.setBackgroundDrawable(new BitmapDrawable(getResources(), photo));
        // Posted so the first ghost is placed after layout, when the view has its size.
        ghostView.post(new Runnable() {
            @Override
            public void run() {
                onClickGhost(ghostView);
            }
        });
    }

    public void onClickGhost(View v) {
        // Bounds are refreshed first so the random spot lies within the view's current size.
        ghostView.updateBounds();
        ghostView.showGhostAtRandomPosition();
    }

    public void onClickSave(View v) {
        new ImageSaveTask(this, ghostView.getFinalBitmap(), false, this).execute();
    }

    @Override
    public void onGhostPlaced() {
    }

    // On a photo the ghost stays.
    @Override
    public void onGhostHidden() {
        ghostView.setGhostVisible(true);
        ghostView.invalidate();
    }

    @Override
    public void onImageSaved(File imageFile) {
        ShareUtil.handleSavedFile(this, imageFile);
        Intent intent = new Intent(this, SharingActivity.class);
        // SharingActivity reads this same key as the file path.
        intent.putExtra("imageUrl", imageFile.getPath());
        startActivity(intent);
    }
}
