/*
 * A hub screen for the ghost prank features. onCreate sets up the toolbar, reads the
 * "isFromGhostPrank" extra, stops a running popup service, shows ads and a promo banner, and asks
 * for storage permission. Each feature button either opens its screen at once when its permissions
 * are already held, or asks for them under a request code. onRequestPermissionsResult then sends
 * that code to the same target. The gallery's result returns through onActivityResult and opens
 * GhostPhotoActivity, while an OK result from GhostPopUpActivity closes this screen.
 */
package com.pelrario.ghostdetectorprank;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.PromoBanner;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.ghostdetectorprank.ghostonphone.GhostPhotoActivity;
import com.pelrario.ghostdetectorprank.ghostpopup.GhostPopUpActivity;
import com.pelrario.ghostdetectorprank.ghostpopup.constants.PopupConstants;
import com.pelrario.ghostdetectorprank.ghostpopup.service.GhostPopupService;
import com.pelrario.ghostdetectorprank.talkingghost.TalkingInstructionActivity;
import com.pelrario.ghostdetectorprank.wallpaper.GhostWallpaperActivity;

import java.util.List;

public class GhostPrankNotificationActivity extends AppCompatActivity {

    /**
     * Request code for the gallery started by openGallery; onActivityResult reads the picked image
     * path under this code.
     */
    private static final int FEEDBACK = 100;
    /**
     * Request code for the storage request made in onCreate; its answer only shows a Snackbar.
     */
    private static final int GRANTPERMISSION = 300;
    /**
     * Passed to requestCameraPermissions by the ghost-on-photo button; once camera and storage are
     * both held it leads to openGallery, either directly or from onRequestPermissionsResult.
     */
    private static final int GRANTCAMERAPERMISSION = 344;
    /**
     * Follows the same flow as GRANTCAMERAPERMISSION, but the final target is CameraActivity.
     */
    private static final int ALLPERMISSIONFORCAMERA = 2017;
    /**
     * Request code for the audio permission; a grant leads to openTalkingInstructions.
     */
    private static final int TALKINGGHOSTPERMISSION = 1008;
    /**
     * Request code for GhostPopUpActivity; an OK result from it closes this activity too.
     */
    private static final int PACKAGEFEEDBACK = 500;

    // Promoted apps: keys, titles and package names
    private static String[] featureKeys = {"cutpaste", "ghostbooth", "gripic", "picmorphic", "numberic", "callerlocation", "ghostphoto", "ghostprank", "ghostmaker", "sharkprank"};
    /**
     * The arrays are parallel: index i of keys, titles, packages and the drawable array built in
     * onCreate all describe one promoted app. All four must keep the same order and length, which
     * is ten each here.
     */
    private static String[] featureTitles = {"Cut Paste Photos", "Ghost Booth", "Scary Chat Stories", "Morph Faces", "Number Coloring", "Caller Location", "Ghost in Photo", "Ghost Prank", "Ghost Maker", "Shark in Phone"};
    private static String[] featurePackages = {"com.km.cutpaste.util", "com.pelrario.makemeghost", "com.storygorilla.grip", "com.km.morph", "com.herocolor.numbercoloring", "com.mah.calldetailscreen", "com.pelrario.ghostinphotoprank", "com.pelrario.ghostprank", "com.km.ghostcamera", "com.pelrario.sharkcracksphone"};

    /**
     * Set once in onCreate from the intent extra and false when the extra is absent; while false,
     * startStopSnake ignores clicks.
     */
    private boolean fromGhostPrank = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_ghost_prank_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls depend on that order.
        getSupportActionBar().setTitle(R.string.title_ghost_in_phone_prank);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        Intent intent = this.getIntent();
        if (intent != null) {
            fromGhostPrank = intent.getBooleanExtra("isFromGhostPrank", false);
        }

        // Start Stop Button
        View startStopButton = findViewById(R.id.startSnakeAnnimationButton);
        // The view argument is ignored; any running popup service is asked to stop each time this
        // screen is created.
        stopPopupServiceIfRunning(startStopButton);

        // ADS
        boolean isExtraPackAvailable = AdManager.shouldLoad(this.getApplication());
        // Ads load only when AdManager.shouldLoad allows it for this application.
        if (isExtraPackAvailable) {
            AdManager.load();
        }

        LinearLayout adLayout = findViewById(R.id.adViewBottom);
        // The drawables follow the featureKeys order, so for example index 6 is ghostphoto in
        // every array.
        Integer[] imgid = {R.drawable.cutpaste, R.drawable.ghostbooth, R.drawable.gripic, R.drawable.picmorphic, R.drawable.numberic, R.drawable.callerlocation, R.drawable.ghostphoto, R.drawable.ghostprank, R.drawable.ghostmaker, R.drawable.sharkprank};
        // Hands the four parallel arrays to PromoBanner, which fills the bottom ad layout.
        PromoBanner.show(this.getApplication(), adLayout, 6, featureKeys, featureTitles, featurePackages, imgid);

        // Storage: the answer comes back under GRANTPERMISSION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asked on every creation while the permission is missing; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTPERMISSION);
        }

    }

    @Override
    public void onBackPressed() {

        // When an exit ad is due, the ad manager handles back instead of the default, so the
        // activity does not finish here.
        if (AdManager.shouldShowOnExit(this.getApplication()))
            AdManager.showOnExit(this);
        else
            super.onBackPressed();

    }

    // Stops the popup service if it is running
    public void stopPopupServiceIfRunning(View v) {
        // The stop is sent as a startService intent carrying ACTION_STOP, and the service acts on
        // that action itself.
        if (isServiceRunning(GhostPopupService.class)) {
            Intent intent = new Intent(this, GhostPopupService.class);
            intent.setAction(PopupConstants.ACTION_STOP);
            startService(intent);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow explicitly starts MainActivity and finishes this screen; super still runs
        // afterwards.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // Open App Settings
    public static void openAppSettings(final Activity context) {
        // Opens the system details page for this app's package so the user can grant denied
        // permissions by hand; NEW_TASK starts it in its own task.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each case matches a request code used in this class; any other code only reaches super.
        switch (requestCode) {

            case GRANTPERMISSION:
                // The length check guards an empty grantResults array, which is returned when the
                // request is interrupted. On API 14 and 15 the request counts as granted whatever
                // the result.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    // permission was granted
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw, Snackbar.LENGTH_SHORT).show();


                } else {
                    // permission denied
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(GhostPrankNotificationActivity.this);
                                }
                            })
                            .show();

                }

                // A denial shows an indefinite Snackbar whose action opens the app settings.
                break;

            /**
             * Check for storage and camera permissions before opening the gallery
             */
            case GRANTCAMERAPERMISSION:
                // This case checks both permissions directly instead of reading grantResults. A
                // request that asked for only one permission therefore still succeeds when the
                // other was already held.
                if (hasStoragePermission() && hasCameraPermission()) {
                    // permission was granted
                    openGallery();
                } else {
                    // permission denied
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(GhostPrankNotificationActivity.this);
                                }
                            })
                            .show();

                }

                break;

            /**
             * Check for Talking Ghost Record Permission
             */
            case TALKINGGHOSTPERMISSION:
                // A denial here shows nothing, and the user stays on this screen.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    // permission was granted
                    openTalkingInstructions();
                }

                break;

            /**
             * Check for All Permission to Open Camera
             */
            case ALLPERMISSIONFORCAMERA:
                // Runs the same recheck as GRANTCAMERAPERMISSION but launches CameraActivity on
                // success.
                if (hasStoragePermission() && hasCameraPermission()) {
                    // permission was granted
                    startActivity(new Intent(this, CameraActivity.class));
                } else {
                    // permission denied
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(GhostPrankNotificationActivity.this);
                                }
                            })
                            .show();

                }

                break;

        }
        // END OF SWITCH
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //Ghost In Phone Start and Stop Button
    public void startStopSnake(View v) {
        // Acts only when the screen was started with isFromGhostPrank true.
        if (fromGhostPrank) {
            startActivityForResult(new Intent(this, GhostPopUpActivity.class), PACKAGEFEEDBACK);
        }
    }

    //Popup GHOST BUTTON
    public void onPopupGhosts(View v) {
        // Unlike startStopSnake, this opens GhostPopUpActivity without any condition; an OK result
        // then finishes this screen in onActivityResult.
        startActivityForResult(new Intent(this, GhostPopUpActivity.class), PACKAGEFEEDBACK);
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares class names across the running services; Integer.MAX_VALUE puts no limit on how
        // many are listed.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including a user cancel, is ignored for both request
        // codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == PACKAGEFEEDBACK) {
                finish();
            } else if (requestCode == FEEDBACK) {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The gallery can return a single "path" extra or an "image_list". With
                    // multi-select turned off in openGallery, the code falls back to the first
                    // entry of that list.
                    String resultPath = data.getStringExtra("path");
                    if (resultPath == null) {
                        List<String> selectedImages = data.getStringArrayListExtra("image_list");
                        if (selectedImages != null) {
                            resultPath = selectedImages.get(0);
                        }
                    }
                    openGhostPhoto(resultPath);

                }

            }
        }


    }

    //TALKING GHOST BUTTON
    public void onClickTalkingGhosts(View v) {
        // Goes through requestAudioPermission so the instructions open only once recording is
        // allowed.
        requestAudioPermission(TALKINGGHOSTPERMISSION);
    }

    private void openTalkingInstructions() {
        startActivity(new Intent(this, TalkingInstructionActivity.class));
    }

    //Request Audio Permission
    private void requestAudioPermission(final int permissionRequestType) {

        // Below API 23 permissions are granted at install, so the else branch opens the target
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // When the system asks for a rationale, the Snackbar explains first, and the
                // request is made only after the user taps its action.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(GhostPrankNotificationActivity.this,
                                            new String[]{Manifest.permission.RECORD_AUDIO},
                                            permissionRequestType);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                            permissionRequestType);
                }
            } else {
                // The permission is already held, so this goes straight to the target for the
                // request code. Only TALKINGGHOSTPERMISSION has a case; any other code does
                // nothing.
                switch (permissionRequestType) {
                    case TALKINGGHOSTPERMISSION:
                        openTalkingInstructions();
                        break;
                }
            }

        } else {
            switch (permissionRequestType) {
                case TALKINGGHOSTPERMISSION:
                    openTalkingInstructions();
                    break;
            }
        }
    }

    //DETECT GHOST BUTTON
    public void onClickDetectGhost(View v) {
        requestCameraPermissions(ALLPERMISSIONFORCAMERA);
    }

    //Request Camera and storage Permission
    private void requestCameraPermissions(final int permissionRequestType) {

        // The whole flow runs only from HONEYCOMB upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // With both permissions held, the target for the request code opens directly, with no
            // permission callback.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                switch (permissionRequestType) {
                    case GRANTCAMERAPERMISSION:
                        openGallery();
                        break;
                    case ALLPERMISSIONFORCAMERA:
                        startActivity(new Intent(GhostPrankNotificationActivity.this, CameraActivity.class));
                        break;
                }
            } else {

                // When neither permission needs a rationale, the request is made at once.
                // Otherwise the Snackbar in the else branch explains, and its action asks for
                // both.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestType);

                            }

                        } else {

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CAMERA},
                                    permissionRequestType);

                        }

                    } else {

                        // Asks for both permissions together. The answer comes back to
                        // onRequestPermissionsResult under the same request code that was passed
                        // in.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestType
                        );

                    }
                } else {
                    // Indefinite Snackbar; tapping its action asks for both permissions with the
                    // caller's request code.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(GhostPrankNotificationActivity.this,
                                            new String[]{Manifest.permission.CAMERA,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestType
                                    );
                                }
                            })
                            .show();
                }

            }
        }

    }

    //Has Storage Permission
    private boolean hasStoragePermission() {
        // Used by onRequestPermissionsResult to recheck the actual grant state after the dialog
        // closes.
        return (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    //Has Camera Permission
    private boolean hasCameraPermission() {
        return (checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    //HOME SCREEN WALLPAPER BUTTON
    public void onClickSetWallpaper(View v) {
        // The wallpaper screen opens without any permission check.
        startActivity(new Intent(this, GhostWallpaperActivity.class));
    }

    //GHOST ON PHOTO BUTTON
    public void onClickGhostOnPhoto(View v) {
        // Storage and camera must both be held before the gallery opens.
        requestCameraPermissions(GRANTCAMERAPERMISSION);
    }

    private void openGallery() {


        // Sets up the gallery to pick a single image, with no camera and no stickers; the choice
        // returns under FEEDBACK.
        Intent intent = new Intent(this, GalleryTabActivity.class);
        intent.putExtra(GalleryConstants.EXTRA_TITLE, getString(R.string.select_an_image));
        intent.putExtra(GalleryConstants.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(GalleryConstants.EXTRA_MULTI_SELECT, false);
        intent.putExtra(GalleryConstants.EXTRA_SHOW_STICKERS, false);
        startActivityForResult(intent, FEEDBACK);

    }


    private void openGhostPhoto(String path) {
        Intent intent = new Intent(GhostPrankNotificationActivity.this, GhostPhotoActivity.class);
        // The picked path is passed to GhostPhotoActivity under the "imguri" extra.
        intent.putExtra("imguri", path.toString());
        startActivity(intent);
        // Replaces the default transition with a fade; it has to run right after startActivity to
        // take effect.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


}
