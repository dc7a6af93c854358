/*
 * Lets the user pick which ghost the wallpaper shows (1, 2, or 3 for both) and one of two radio
 * options, both stored through PrefUtils. On opening, the saved values highlight the matching
 * image and check the matching radio button. Image taps change only the in-memory choice, and
 * OnClickSave writes both values and closes the screen. A banner AdView is loaded, and its
 * lifecycle follows the activity's pause, resume and destroy.
 */
package com.pelrario.ghostdetectorprank.wallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dexati.adclient.InterstitialHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.ghostpopup.utils.PrefUtils;

public class WallpaperSettingActivity extends AppCompatActivity {

    private RadioButton radio1, radio2;
    private ImageView ghostOneView, ghostTwoView, bothGhostsView;
    /**
     * Holds the ghost choice until it is saved: 1, 2, or 3 for both.
     */
    private int selectedGhost;
    private RadioGroup radioGroup;
    private AdView adView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_setting);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ghostOneView = findViewById(R.id.imageview_ant1);
        ghostTwoView = findViewById(R.id.imageview_ant2);
        bothGhostsView = findViewById(R.id.imageview_ant3);

        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        radioGroup = findViewById(R.id.radio_group);

        // Restores the previously saved ghost and option when the screen opens.
        highlightGhost(PrefUtils.getWallpaperGhost(this));
        checkRadio(PrefUtils.getWallpaperOption(this));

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

        if (item.getItemId() == android.R.id.home) {
            // Sending the home arrow through onBackPressed gives it the same interstitial check as
            // the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A tap only changes the in-memory choice; nothing is stored until OnClickSave runs.
     */
    public void onGhost1(View view) {

        highlightGhost(1);
    }

    public void onGhost2(View view) {

        highlightGhost(2);
    }

    public void onBothGhosts(View view) {

        highlightGhost(3);
    }

    /**
     * All three images are reset to normal first, so at most one shows as selected. A value
     * outside 1 to 3 leaves none selected, but it is still kept in selectedGhost and saved.
     */
    private void highlightGhost(int g) {
        selectedGhost = g;
        ghostOneView.setImageResource(R.drawable.btn_ghostone_normal);
        ghostTwoView.setImageResource(R.drawable.btn_ghosttwo_normal);
        bothGhostsView.setImageResource(R.drawable.btn_bothghost_normal);
        switch (g) {
            case 1:
                ghostOneView.setImageResource(R.drawable.btn_ghostone_selected);
                break;
            case 2:
                ghostTwoView.setImageResource(R.drawable.btn_ghosttwo_selected);
                break;
            case 3:
                bothGhostsView.setImageResource(R.drawable.btn_bothghost_selected);
                break;
        }
    }

    /**
     * Both buttons are cleared first, so any value other than 1 or 2 leaves neither checked.
     */
    private void checkRadio(int r) {
        radio1.setChecked(false); radio2.setChecked(false);
        switch (r) {
            case 1:
                radio1.setChecked(true);
                break;
            case 2:
                radio2.setChecked(true);
                break;
        }

    }

    public void OnClickSave(View view) {

        // When no radio button is checked the id is -1, which matches neither branch. The stored
        // option then keeps its old value, while the ghost choice is saved either way.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.radio1) {
            PrefUtils.setWallpaperOption(this, 1);
        }

        if (selectedId == R.id.radio2) {
            PrefUtils.setWallpaperOption(this, 2);
        }
        PrefUtils.setWallpaperGhost(this, selectedGhost);
        finish();

    }

    @Override
    public void onPause() {
        // The banner pauses before the activity pauses, resumes after it resumes, and is destroyed
        // before the activity is destroyed.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
