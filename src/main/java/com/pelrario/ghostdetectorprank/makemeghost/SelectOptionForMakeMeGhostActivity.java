/*
 * Start screen of the ghost editor that offers two routes into FrameSelectionsActivity, both
 * flagged with isMakeMeGhostFrames. One picks an image through an external gallery activity and
 * forwards its file path as croppedBmpPath once the pick returns; the other opens frame selection
 * with no path, but only when the cut-image directory holds at least one file.
 */
package com.pelrario.ghostdetectorprank.makemeghost;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.gpuimage.util.PathUtil;
import com.pelrario.ads.NativeAdHelper;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.makemeghost.config.CutConfig;

import java.io.File;

public class SelectOptionForMakeMeGhostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_option_for_make_me_ghost);
        // Fills the bottom ad view and shows a full-screen ad if one is loaded.
        NativeAdHelper.showNextAd(findViewById(R.id.adViewBottom), this);
        if (AdManager.isAdReady(getApplication())){
            AdManager.showAd();
        }
    }

    public void onClickCutPhoto(View v) {
        Intent photoPickerIntent = new Intent();
        // The target is in another package; if it is absent a toast says so.
        photoPickerIntent.setComponent(new ComponentName("com.km.cutpaste.util","com.km.cutpaste.gallerywithflicker.GalleryTabsPagerActivity"));
        photoPickerIntent.setType("image/");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        try {
            // Request code 128 is the only case handled in onActivityResult.
            startActivityForResult(photoPickerIntent, 128);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.cut_app_missing, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickPastePhoto(View v) {
        if(!hasNoCutPhotos()) {
            Intent frameIntent = new Intent(this, FrameSelectionsActivity.class);
            frameIntent.putExtra("isMakeMeGhostFrames",true);

            // The key is present with a null value, so the editor receives no cut-out path.
            frameIntent.putExtra("croppedBmpPath",(String) null);
            startActivity(frameIntent);
        }else {
            Toast.makeText(this,R.string.no_cut_photo,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when the directory cannot be listed, does not exist or contains no entries.
     */
    private boolean hasNoCutPhotos() {
        File cutDir = new File(CutConfig.cutDirectory);
        return (cutDir.listFiles() == null || !cutDir.exists() ||
                cutDir.listFiles() == null ||
                cutDir.listFiles().length <= 0);
    }

    @Override
    public void onBackPressed() {
        if (AdManager.isAdReady(getApplication())){
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 128:
                if (resultCode == RESULT_OK) {
                    Uri contentsUri = intent.getData();
                    // Turns the returned content URI into a file path; if it cannot be resolved,
                    // nothing is opened.
                    String selectedPath = PathUtil.getPath(this, contentsUri);
                    if (selectedPath != null) {
                        Intent frameIntent = new Intent(this, FrameSelectionsActivity.class);
                        frameIntent.putExtra("croppedBmpPath", selectedPath);
                        frameIntent.putExtra("isMakeMeGhostFrames",true);
                        startActivity(frameIntent);
                    }
                }
                break;
        }
    }

}
