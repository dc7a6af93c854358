/*
 * Hosts the live wallpaper entry screen. It sets up a toolbar with a back arrow, fills a native ad
 * slot and shows an interstitial when one is ready. It opens the wallpaper settings screen, or
 * sends the user to the system live wallpaper picker for MyWallpaperService. The interstitial
 * check runs on opening, on the back key and on the home arrow.
 */
package com.pelrario.ghostdetectorprank.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dexati.adclient.InterstitialHelper;
import com.pelrario.ads.NativeAdHelper;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.wallpaper.service.MyWallpaperService;

import java.io.IOException;

public class GhostWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_ghost_wallpaper);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        NativeAdHelper.showNextAd(findViewById(R.id.adViewBottom),GhostWallpaperActivity.this);

        //Dexati
        if (InterstitialHelper.isReady(getApplication())) {
            InterstitialHelper.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (InterstitialHelper.isReady(getApplication())) {
            InterstitialHelper.show();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow shows an interstitial if one is ready and closes the screen. The item is
        // still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            if (InterstitialHelper.isReady(getApplication())) {
                InterstitialHelper.show();
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickSettings(View view) {
        startActivity(new Intent(this, WallpaperSettingActivity.class));
    }

    public void onClickEnableWallpaper(View view) {

        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(this);
        try {
            // Clears the current wallpaper first. A failure is only logged, and the picker still
            // opens.
            myWallpaperManager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent;
        // Above API level 16 the intent names MyWallpaperService, so the system opens its preview
        // directly. Otherwise the general live wallpaper chooser opens and the user has to pick it
        // there.
        if(android.os.Build.VERSION.SDK_INT > 16)
        {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this,MyWallpaperService.class));
        }
        else{
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        startActivity(intent);



    }
}
