/*
 * Explains the popup prank and, on a tap, starts GhostPopupService with its start action, then
 * closes with RESULT_OK.
 */
package com.pelrario.ghostdetectorprank.ghostpopup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.ghostpopup.constants.PopupConstants;
import com.pelrario.ghostdetectorprank.ghostpopup.service.GhostPopupService;

/**
 * Explains the popup prank and starts it. Drawing over other apps needs the user's leave first.
 */
public class GhostPopUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghost_popup);
    }

    public void onClickStart(View v) {
        // Before Android 6.0 the overlay permission is granted at install, so only newer versions
        // check it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Opens this app's overlay settings page and returns without starting; the user taps
            // start again after granting.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            return;
        }
        startService(new Intent(this, GhostPopupService.class).setAction(PopupConstants.ACTION_START));
        setResult(RESULT_OK);
        finish();
    }
}
