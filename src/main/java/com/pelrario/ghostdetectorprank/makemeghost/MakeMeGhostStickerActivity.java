/*
 * Builds a ghost-style photo edit: a frame image from resources fills the sticker view, and
 * cut-out photos are added on top as glowing stickers with faded edges. After the first layout
 * pass, the frame is decoded and fitted to the view, the cut-image list fragment is attached, and
 * any cut-out path passed in the launching intent is added at once. Each added image goes through
 * GhostBitmapTask, which on a background thread loads it, draws it over a soft tinted halo
 * (composeGhostGlow), trims empty margins (cropToContent) and fades its borders (featherEdges).
 * The edit icon opens a bottom sheet whose slider sets the shared opacity and glowScale fields and
 * rebuilds that one sticker. Saving renders the view to a single bitmap, writes it with
 * ImageSaveTask and opens the sharing screen.
 */
package com.pelrario.ghostdetectorprank.makemeghost;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.pelrario.ghostdetectorprank.R;
import com.pelrario.ghostdetectorprank.SharingActivity;
import com.pelrario.ghostdetectorprank.util.ImageSaveTask;
import com.pelrario.ghostdetectorprank.util.ShareUtil;
import com.pelrario.ghostdetectorprank.makemeghost.config.CutConfig;
import com.pelrario.ghostdetectorprank.makemeghost.cutimage.CutImageListFragment;
import com.pelrario.ghostdetectorprank.makemeghost.image.BitmapScaler;
import com.pelrario.ghostdetectorprank.makemeghost.image.StickerImage;
import com.pelrario.ghostdetectorprank.makemeghost.image.StickerBitmapLoader;
import com.pelrario.ghostdetectorprank.makemeghost.image.TouchController;
import com.pelrario.ghostdetectorprank.makemeghost.view.StickerView;

import java.io.File;

public class MakeMeGhostStickerActivity extends AppCompatActivity implements ImageSaveTask.SaveResultListener, CutImageListFragment.OnImageSelectedListener {

    private Intent intent;
    private Point screenSize;
    public ProgressDialog progressDialog;
    private Bitmap stickerBitmap;
    private StickerView stickerView;
    /**
     * Sticker picked by touch; applySelection marks only this one as selected, and null means
     * nothing is selected.
     */
    private Object selectedItem;
    private CutImageListFragment editorFragment;

    private BottomSheetBehavior<View> opacitySheet;
    /**
     * Sticker whose opacity sheet is open; the slider and any GhostBitmapTask run with
     * addAsSticker false write to this one, not to selectedItem.
     */
    private StickerImage selectedSticker;
    /**
     * Slider value from 0 to 20, shared by all stickers: new stickers take their glow from
     * whatever value was last set, starting at 10.
     */
    float opacity = 10;
    /**
     * Scale applied to the halo in composeGhostGlow; 1 means the halo is the same size as the
     * image.
     */
    private float glowScale = 1;
    private String croppedPath;
    private int frameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the layout listener can read the frame id and cut-out path once the view has a
        // size.
        intent = getIntent();

        setContentView(R.layout.activity_makemeghoststicker);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Screen size caps the decode size for every sticker image loaded later.
        screenSize = displaySize(display);

        // Created here but only attached after the frame loads, so the list never shows over an
        // empty view.
        editorFragment = CutImageListFragment.newInstance();


        // Frame loading is deferred inside this call until the sticker view has been measured.
        setupStickerView();

        if (AdManager.isAdReady(getApplication())){
            AdManager.showAd();
        }
    }

    @SuppressLint("NewApi")
    private static Point displaySize(Display display) {

        final Point size = new Point();

        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;
    }

    @Override
    public void onBackPressed() {
        if (AdManager.isAdReady(getApplication())){
            AdManager.showAd();
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sticker_activity, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Saving needs at least one sticker; with none, only a toast is shown and nothing is
            // written.
            if (stickerView.getImages().size() > 0) {
                // Refreshes the selection flags to match selectedItem before the view is rendered
                // into the saved bitmap.
                applySelection();
                Bitmap bmp = stickerView.getFinalBitmap();
                // The activity is both the context and the SaveResultListener, so onImageSaved
                // runs when the file is written.
                new ImageSaveTask(MakeMeGhostStickerActivity.this, bmp, false, MakeMeGhostStickerActivity.this).execute();

            } else {
                Toast.makeText(this, R.string.please_add_some_sticker, Toast.LENGTH_SHORT).show();
            }

        } else if(id==android.R.id.home){

            if (AdManager.isAdReady(getApplication())){
                AdManager.showAd();
            }
            finish();
        }

        // Returns false for every item, including handled ones.
        return false;
    }

    private void setupStickerView() {
        stickerView = findViewById(R.id.stickerViewMakeMeGhost);

        // The view's width and height are still 0 during onCreate; waiting for the first global
        // layout gives the size needed to fit the frame.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the frame is decoded and the fragment attached only once, not
                // on every later layout.
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (intent != null) {

                    // Falls back to the first entry of CutConfig.backgroundIds when the launching
                    // intent has no "frame" extra.
                    frameId = intent.getIntExtra(
                            "frame",
                            CutConfig.backgroundIds[0]);

                    croppedPath = intent.getStringExtra("croppedBmpPath");

                    try {
                        // Returns null if decoding throws, and then nothing else in this block
                        // runs: no frame, no fragment, no initial sticker.
                        stickerBitmap = decodeFrameBitmap(frameId, true);
                        if (stickerBitmap != null) {

                            // FIT keeps the frame's aspect ratio inside the view bounds.
                            stickerBitmap = BitmapScaler.scale(stickerBitmap,
                                    stickerView.getWidth(),
                                    stickerView.getHeight(), BitmapScaler.ScaleMode.FIT);

                            stickerView.setBitmap(stickerBitmap);
                            stickerView.invalidate();

                            //set Editors views
                            if (!editorFragment.isAdded()) {
                                replaceFragment(R.id.fragment_container, editorFragment, false);
                            }
                            // A cut-out path passed in from the selection screen becomes the first
                            // sticker without the user picking from the list.
                            if (croppedPath != null)
                                onImageSelected(croppedPath);
                        }
                    } catch (OutOfMemoryError e) {
                        if (stickerBitmap != null) {
                            stickerView.setBitmap(null);
                            stickerBitmap.recycle();
                            stickerBitmap = null;
                            System.gc();
                        }
                        Toast.makeText(
                                MakeMeGhostStickerActivity.this,
                                getString(R.string.loading_fail_message),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerTouched(Object sticker, TouchController.TouchInfo operation) {

            }

            @Override
            public void onDeleteRequested(Object sticker, TouchController.TouchInfo operation, boolean iconTapped) {
                // Only a tap on the delete icon removes a sticker; other delete gestures are
                // ignored.
                if (iconTapped && sticker != null && sticker instanceof StickerImage) {
                    StickerImage stickerImage = (StickerImage) sticker;
                    stickerView.removeImage(stickerImage);
                }
            }

            @Override
            public void onEditRequested(Object sticker, TouchController.TouchInfo operation, boolean iconTapped) {
                if (iconTapped && sticker != null) {
                    showOpacityControls(sticker);
                }
            }

            @Override
            public void doubleClick() {

            }

            @Override
            public void onSelectionChanged(Object sticker, TouchController.TouchInfo operation) {
                // Tapping empty space clears the highlight on every sticker and forgets the
                // selection.
                if (sticker == null) {
                    for (int i = 0; i < stickerView.getImages().size(); i++) {
                        if (stickerView.getImages().get(i) instanceof StickerImage) {
                            ((StickerImage) stickerView.getImages().get(i)).setSelected(false);
                            stickerView.invalidate();
                        }

                    }
                    selectedItem = null;
                } else if (sticker instanceof StickerImage) {
                    selectedItem = sticker;
                    applySelection();
                }
            }

        });


        opacitySheet = BottomSheetBehavior.from(findViewById(R.id.opacitySheetLayout));
    }


    private void showOpacityControls(Object sticker) {
        if (sticker instanceof StickerImage) {

            // The same sheet views are reused for each sticker, so every listener below is set
            // again to point at the sticker just opened.
            opacitySheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            selectedSticker = (StickerImage) sticker;
            TextView sheetTitle = findViewById(R.id.seekbar_title);
            sheetTitle.setText(R.string.ghost_effect);


            SeekBar opacitySlider = findViewById(R.id.seekbar_adjust_opacity);
            // The slider starts at the sticker's stored effect level.
            opacitySlider.setProgress((int) selectedSticker.getEffectLevel());
            opacitySlider.setMax(20);
            opacitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the field is updated while dragging; the costly rebuild waits for the
                    // finger to lift.
                    opacity = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    selectedSticker.setEffectLevel(opacity);
                    // Float division: a level of 10 gives 1 + 0.1 = 1.1, and the maximum of 20
                    // gives 1.2.
                    glowScale = 1+(opacity/ 100);
                    // Level 0 means no ghost effect, so the plain image is reloaded on the UI
                    // thread and the glow pipeline is skipped.
                    if (opacity == 0) {

                        StickerBitmapLoader bitmapLoader = new StickerBitmapLoader(MakeMeGhostStickerActivity.this, screenSize.x, screenSize.y);
                        Bitmap bitmap = bitmapLoader.loadBitmap(selectedSticker.getImagePath(), true);

                        selectedSticker.setBitmap(bitmap);
                        stickerView.invalidate();
                    } else {

                        // Any other level rebuilds the glow in the background and, since
                        // addAsSticker is false, replaces the bitmap of selectedSticker.
                        new GhostBitmapTask(selectedSticker.getImagePath(), false).execute();
                    }
                }
            });

            Button cancelButton = findViewById(R.id.btnOpacityCancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only hides the sheet; the effect level and bitmap already applied on
                    // release stay as they are.
                    stickerView.invalidate();
                    opacitySheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });

            Button applyButton = findViewById(R.id.btnOpacityApply);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    opacitySheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });


        }
    }





    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Releases the frame's pixel memory; the view must not draw it after this.
        if (stickerBitmap != null) {
            stickerBitmap.recycle();
            stickerBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onImageSaved(File imageFile) {
        // ImageSaveTask callback: the saved file is handed to ShareUtil, then its path goes to the
        // sharing screen under "imageUrl".
        ShareUtil.handleSavedFile(this,imageFile);
        Intent intent = new Intent(this, SharingActivity.class);
        intent.putExtra("imageUrl", imageFile.getPath());
        startActivity(intent);
    }

    /**
     * Keeps at most one sticker selected: every StickerImage is cleared first, then selectedItem,
     * if it is set, is marked selected again.
     */
    public void applySelection() {
        if (selectedItem != null) {
            for (int i = 0; i < stickerView.getImages().size(); i++) {
                if (stickerView.getImages().get(i) instanceof StickerImage) {
                    ((StickerImage) stickerView.getImages().get(i)).setSelected(false);
                    stickerView.invalidate();
                }
            }
            if (selectedItem instanceof StickerImage) {
                ((StickerImage) selectedItem).setSelected(true);
                stickerView.invalidate();
            }
        } else {
            for (int i = 0; i < stickerView.getImages().size(); i++) {
                if (stickerView.getImages().get(i) instanceof StickerImage) {
                    ((StickerImage) stickerView.getImages().get(i)).setSelected(false);
                    stickerView.invalidate();
                }
            }
        }
    }

    private void replaceFragment(int fragmentId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fade in and out between fragments; passing addToBackStack false means the back key
        // leaves the activity instead of removing the list.
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(fragmentId, fragment);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onImageSelected(String path) {

        StickerBitmapLoader bitmapLoader = new StickerBitmapLoader(MakeMeGhostStickerActivity.this, screenSize.x, screenSize.y);
        if (!TextUtils.isEmpty(path)) {

            // The path is decoded here only to check that it loads; the task decodes it again
            // itself.
            Bitmap bitmap = bitmapLoader.loadBitmap(path, true);

            if (bitmap != null) {
                // addAsSticker true makes the result a new centred sticker rather than a
                // replacement.
                new GhostBitmapTask(path, true).execute();
            }
        }
    }


    /**
     * RGB_565 stores no alpha and uses two bytes per pixel, so the frame takes half the memory of
     * ARGB_8888.
     */
    private Bitmap decodeFrameBitmap(int frameId, boolean applyInSampling) {
        Bitmap out = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if (applyInSampling) {

                // inScaled lets the decoder scale the resource to the screen density; false keeps
                // the pixel size as stored.
                options.inScaled = true;
            } else {
                options.inScaled = false;
            }

            // create a bitmap object
            out = BitmapFactory.decodeResource(
                    getResources(),
                    frameId,
                    options);

        } catch (Exception ex) {
            // Any decode exception is logged and null is returned; the caller treats null as no
            // frame.
            Log.v("KM", "Error Getting Bitmap ", ex);
        }
        return out;
    }

    /**
     * Fades the outer rim of the opaque shape in four sweeps: columns top-down, columns bottom-up,
     * rows left to right and rows right to left. Along each line, the first non-transparent pixels
     * are capped at a rising alpha. The cap goes 0,1,…,15 one step at a time, then 16,31,…,241 in
     * steps of 15, which is 32 pixels in all. At 256 the rest of the line is left alone.
     * Transparent pixels do not advance the cap, so the ramp counts only visible pixels.
     */
    public Bitmap featherEdges(Bitmap source) {
        // Drawn into a fresh ARGB_8888 copy so pixels can be read and written with getPixel and
        // setPixel; the source itself is not changed.
        Bitmap base = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas baseCanvas = new Canvas(base);
        Paint paint = new Paint();
        paint.setAlpha(255);

        baseCanvas.drawBitmap(source, 0, 0, paint);

        int width = base.getWidth();
        int height = base.getHeight();
        int maxAlpha = 255;
        int alphaCap = 0;

        for (int x = 0; x < width; x++) {
            alphaCap = 0;
            for (int y = 0; y < height; y++)
                if (alphaCap <= maxAlpha) {
                    int focusPixel = base.getPixel(x, y);
                    float alpha = Color.alpha(focusPixel);
                    if (alpha != 0) {
                        // Only lowers alpha: a pixel already fainter than the cap keeps its value,
                        // and RGB is never changed.
                        if (alpha > alphaCap || alpha == maxAlpha) {
                            base.setPixel(x, y, Color.argb(alphaCap, Color.red(focusPixel),
                                    Color.green(focusPixel), Color.blue(focusPixel)));
                        }
                        // maxAlpha / 17 is integer 15, the larger step once the first 16 slow
                        // steps are done.
                        if (alphaCap > maxAlpha / 17) {
                            alphaCap += maxAlpha / 17;
                        } else {
                            alphaCap++;
                        }

                    }
                }
        }

        // Same ramp from the opposite end of each column, so top and bottom edges both fade.
        for (int x = 0; x < width; x++) {
            alphaCap = 0;
            for (int y = height - 1; y >= 0; y--) {
                if (alphaCap <= maxAlpha) {
                    int focusPixel = base.getPixel(x, y);
                    float alpha = Color.alpha(focusPixel);
                    if (alpha != 0) {
                        if (alpha > alphaCap || alpha == maxAlpha) {
                            base.setPixel(x, y, Color.argb(alphaCap, Color.red(focusPixel),
                                    Color.green(focusPixel), Color.blue(focusPixel)));
                        }
                        if (alphaCap > maxAlpha / 17) {
                            alphaCap += maxAlpha / 17;
                        } else {
                            alphaCap++;
                        }

                    }
                }
            }
        }
        // Row sweeps fade the left and right edges; pixels near corners are lowered by several
        // sweeps and keep the smallest cap.
        for (int y = 0; y < height; y++) {
            alphaCap = 0;
            for (int x = 0; x < width; x++) {
                if (alphaCap <= maxAlpha) {
                    int focusPixel = base.getPixel(x, y);
                    float alpha = Color.alpha(focusPixel);
                    if (alpha != 0) {
                        if (alpha > alphaCap || alpha == maxAlpha) {
                            base.setPixel(x, y, Color.argb(alphaCap, Color.red(focusPixel),
                                    Color.green(focusPixel), Color.blue(focusPixel)));
                        }
                        if (alphaCap > maxAlpha / 17) {
                            alphaCap += maxAlpha / 17;
                        } else {
                            alphaCap++;
                        }

                    }
                }
            }
        }

        for (int y = 0; y < height; y++) {
            alphaCap = 0;
            for (int x = width - 1; x >= 0; x--)
                if (alphaCap <= maxAlpha) {
                    int focusPixel = base.getPixel(x, y);
                    float alpha = Color.alpha(focusPixel);
                    if (alpha != 0) {
                        if (alpha > alphaCap || alpha == maxAlpha) {
                            base.setPixel(x, y, Color.argb(alphaCap, Color.red(focusPixel),
                                    Color.green(focusPixel), Color.blue(focusPixel)));
                        }
                        if (alphaCap > maxAlpha / 17) {
                            alphaCap += maxAlpha / 17;
                        } else {
                            alphaCap++;
                        }
                    }
                }
        }
        return base;
    }

    /**
     * Crops to the box of pixels whose value is not 0, then recycles the input in every case.
     * Returns null when there is no such pixel.
     */
    public Bitmap cropToContent(Bitmap resultBmp) {
        int bottom = 0;
        int right = 0;
        // top and left start at the far edge so the first hit lowers them.
        int top = resultBmp.getHeight();
        int left = resultBmp.getWidth();
        // Scans every pixel with getPixel, so the time grows with width times height of the square
        // glow canvas.
        for (int x = 0; x < resultBmp.getWidth(); x++) {
            for (int y = 0; y < resultBmp.getHeight(); y++) {

                int focusPixel = resultBmp.getPixel(x, y);
                if (focusPixel != 0) {

                    if (top > y)
                        top = y;

                    if (bottom < y)
                        bottom = y;


                    if (left > x)
                        left = x;


                    if (right < x)
                        right = x;
                }
            }
        }

        // Size is largest minus smallest coordinate, plus one. With no content it is not positive,
        // so the result is null.
        int croppedWidth = (right - left) + 1;
        int croppedHeight = (bottom - top) + 1;

        Bitmap croppedBitmap = null;
        if (croppedWidth > 0 && croppedHeight > 0) {
            // Example: content spanning x 10..19 and y 5..24 yields a 10x20 bitmap taken from
            // (10,5).
            croppedBitmap = Bitmap.createBitmap(resultBmp, left, top, croppedWidth, croppedHeight);
        }
        if (resultBmp != null)
            resultBmp.recycle();

        return croppedBitmap;
    }


    /**
     * Makes a square canvas whose side is the larger view dimension, so a sticker can be moved
     * anywhere without being clipped. The halo is drawn centred and scaled by glowScale about the
     * centre, then the image is drawn centred on top, then the unscaled halo is drawn over both.
     * Example: a 1080x1500 view gives a 1500 square, and glowScale 1.2 draws the first halo 20%
     * larger around (750,750). The empty margin is removed later by cropToContent.
     */
    public Bitmap composeGhostGlow(Bitmap croppedBitmap) {

        Bitmap ghostMask = createRadialMask(croppedBitmap);

        int dimen;
        // Needs the view to have been laid out; a width and height of 0 would make createBitmap
        // throw.
        if (stickerView.getWidth() > stickerView.getHeight()) {
            dimen = stickerView.getWidth();
        } else {
            dimen = stickerView.getHeight();
        }

        Bitmap background = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);
        Canvas backcanvas = new Canvas(background);
        backcanvas.save();
        backcanvas.scale(glowScale, glowScale, dimen / 2, dimen / 2);
        Paint paint = new Paint();
        // Alpha 100 of 255 keeps both halo layers translucent, so the image shows through the top
        // one.
        paint.setAlpha(100);
        backcanvas.drawBitmap(ghostMask, (dimen - ghostMask.getWidth()) / 2, (dimen - ghostMask.getHeight()) / 2, paint);
        // Restore drops the scale so the image and the second halo are drawn at their real size.
        backcanvas.restore();
        backcanvas.drawBitmap(croppedBitmap, (dimen - croppedBitmap.getWidth()) / 2, (dimen - croppedBitmap.getHeight()) / 2, new Paint());
        backcanvas.drawBitmap(ghostMask, (dimen - ghostMask.getWidth()) / 2, (dimen - ghostMask.getHeight()) / 2, paint);
        return background;
    }

    /**
     * Fills a source-sized bitmap with a pale tint, then masks it with DST_IN. The gradient is
     * opaque to 80% of its radius and clear at the rim. It is centred on the source and uses the
     * larger side for the radius: 400x300 gives centre (200,150), radius 200.
     */
    public Bitmap createRadialMask(Bitmap source) {
        int largerDimension = Math.max(source.getWidth(), source.getHeight());
        RadialGradient shader = new RadialGradient(source.getWidth() / 2, source.getHeight() / 2, largerDimension / 2,
                new int[]{0xffffffff, 0xffffffff, 0x00ffffff},
                new float[]{0.0f, 0.8f, 1.0f}, Shader.TileMode.CLAMP);
        Bitmap maskBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas stretchedCanvas = new Canvas(maskBitmap);
        stretchedCanvas.drawColor(Color.parseColor("#ccfeff"));
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        stretchedCanvas.drawBitmap(source, 0, 0, paint);
        return maskBitmap;
    }


    /**
     * Runs the load, glow, crop and feather pipeline off the UI thread, then either adds a new
     * sticker or replaces the bitmap of selectedSticker.
     */
    class GhostBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        String imagePath;
        boolean addAsSticker;

        public GhostBitmapTask(String imagePath, boolean addAsSticker) {
            this.addAsSticker = addAsSticker;
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            // One shared dialog: if a task is already running, no second dialog is created, and
            // the first task to finish dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MakeMeGhostStickerActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getString(R.string.msg_loading));
                progressDialog.setMessage(getString(R.string.msg_processing));
                progressDialog.show();
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            if(addAsSticker){
                // New stickers use a stronger ratio than the slider path: the default level 10
                // gives 1 + 0.2 = 1.2.
                glowScale = 1+(opacity/ 50);
            }
            StickerBitmapLoader bitmapLoader = new StickerBitmapLoader(MakeMeGhostStickerActivity.this,screenSize.x,screenSize.y);
            Bitmap ghostImg = bitmapLoader.loadBitmap(imagePath, true);
            ghostImg = composeGhostGlow(ghostImg);
            // Order matters: crop must follow glow to remove the square's empty margins, and
            // feather must follow crop so the ramps start at the real outline.
            ghostImg = cropToContent(ghostImg);
            ghostImg = featherEdges(ghostImg);
            return ghostImg;
        }

        @Override
        protected void onPostExecute(Bitmap croppedBitmap) {
            applyResult(croppedBitmap);
        }

        /**
         * A null result, when no pixel is visible, leaves the view unchanged apart from closing
         * the dialog.
         */
        protected void applyResult(Bitmap croppedBitmap) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (croppedBitmap != null) {
                if (addAsSticker) {
                    StickerImage stickerImage = new StickerImage(croppedBitmap, getResources());

                    stickerImage.setImagePath(imagePath);
                    stickerView.addImage(stickerImage);
                    stickerImage.setColor(Color.parseColor("#ffffff"));
                    stickerImage.setSelected(true);
                    stickerImage.setDeleteIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.delete_ic));
                    stickerImage.setEditIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.edit_ic));

                    int[] position = new int[2];
                    // Centres the sticker: a 1080-wide view and a 400-wide bitmap give x = 540 -
                    // 200 = 340.
                    position[0] = (stickerView.getWidth() / 2) - (croppedBitmap.getWidth() / 2);
                    position[1] = (stickerView.getHeight() / 2) - (croppedBitmap.getHeight() / 2);
                    // Passes the computed top-left so the newly added image is placed at the
                    // centre.
                    stickerView.loadImages(MakeMeGhostStickerActivity.this, true, position);
                    stickerView.invalidate();
                } else {
                    // Replaces only the pixels; the sticker keeps its position, path and icons.
                    selectedSticker.setBitmap(croppedBitmap);

                    stickerView.invalidate();
                }

            }
        }
    }
}
