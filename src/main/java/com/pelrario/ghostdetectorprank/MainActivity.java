package com.pelrario.ghostdetectorprank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelrario.ghostdetectorprank.makemeghost.SelectOptionForMakeMeGhostActivity;

/**
 * Home screen: opens the ghost prank hub or the make-me-ghost screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame pager and the cut image list load through the shared loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        setContentView(R.layout.activity_main);
    }

    public void onClickGhostPrank(View v) {
        Intent intent = new Intent(this, GhostPrankNotificationActivity.class);
        intent.putExtra("isFromGhostPrank", true);
        startActivity(intent);
    }

    public void onClickMakeMeGhost(View v) {
        startActivity(new Intent(this, SelectOptionForMakeMeGhostActivity.class));
    }
}
